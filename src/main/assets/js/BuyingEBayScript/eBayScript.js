// Injected into each eBay page that BuyingFromEBay shows: hands the item on the page, the
// variation picked on it ("" while none is, "undefined" for an item without variations) and the
// page's source to the app, again whenever another variation is picked.
(function () {
    var item = document.getElementById('item');
    var variation = document.getElementById('variation');

    function report() {
        if (item === null) {
            window.Android.showPriceToBuy('undefined', 'undefined', '');
        } else {
            window.Android.showPriceToBuy(item.getAttribute('data-id'),
                variation === null ? 'undefined' : variation.value, item.getAttribute('data-source'));
        }
    }

    if (variation !== null) {
        variation.addEventListener('change', report);
    }
    report();
})();
