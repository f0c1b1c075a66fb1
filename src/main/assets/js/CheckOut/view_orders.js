// Injected into the web shop's thank-you page after checkout (CartView, CheckoutWebViewClient,
// DefaultSetWebViewClient). The app lists the orders itself (Track), so the page's link to the
// web shop's order list is hidden. window.Android (CheckoutScriptActions) offers no method to
// the page, so nothing is called there.
(function () {
    var link = document.getElementById('view-orders');
    if (link) {
        link.style.display = 'none';
    }
})();
