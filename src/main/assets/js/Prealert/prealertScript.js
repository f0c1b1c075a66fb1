// Amazon order page: sends the order's tracking number, carrier, items, address and the page as its
// invoice to the app (AmazonPrealertScriptActions), or reports that the tracking number is missing.
(function () {
    function text(selector) {
        var element = document.querySelector(selector);
        return element ? element.textContent.trim() : '';
    }
    function texts(selector) {
        var found = [], elements = document.querySelectorAll(selector);
        for (var i = 0; i < elements.length; i++) found.push(elements[i].textContent.trim());
        return found;
    }
    var number = text('#tracking');
    if (!number) {
        Android.missingTrackingNumber();
        return;
    }
    var status = document.querySelector('#status');
    Android.SetDelivered(status !== null && status.getAttribute('data-delivered') === 'true');
    var descriptions = texts('.item');
    Android.SetViewToPrealert(JSON.stringify({
        number: number,
        courier: text('#courier'),
        itemsOrderCount: String(descriptions.length),
        descriptions: descriptions,
        invoiceData: [btoa(unescape(encodeURIComponent(document.documentElement.outerHTML)))],
        shippingAddress: texts('#shipping-address .line')
    }));
})();
