// eBay order page: sends the order's tracking number, shipping address and items to the app
// (EbayPrealertScriptActions).
(function () {
    function texts(selector) {
        var found = [], elements = document.querySelectorAll(selector);
        for (var i = 0; i < elements.length; i++) found.push(elements[i].textContent.trim());
        return found;
    }
    Android.SetViewToPrealert(JSON.stringify({
        trackingNumber: texts('#tracking').join(''),
        address: texts('#shipping-address .line').join('\n'),
        description: texts('.item').join(', ')
    }));
})();
