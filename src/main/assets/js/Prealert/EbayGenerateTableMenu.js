// eBay purchase history: hands the app (EbayPrealertScriptActions) the table of each tracking number
// with the invoices (the order rows' text) of the orders shipped with it.
(function () {
    var table = {}, rows = document.querySelectorAll('tr.order');
    for (var i = 0; i < rows.length; i++) {
        var tracking = (rows[i].getAttribute('data-tracking') || '').replace(/\n/g, '').trim();
        var invoice = rows[i].querySelector('.invoice');
        if (!tracking || !invoice) continue;
        (table[tracking] = table[tracking] || []).push(invoice.textContent.trim());
    }
    Android.setTrackingTable(JSON.stringify(table));
    Android.scriptCompleted();
})();
