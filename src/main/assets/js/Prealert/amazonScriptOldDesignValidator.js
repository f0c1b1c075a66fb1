// Amazon's old-design order pages (summary, invoice, print): the order is prealerted from its
// current order page, so the script opens that page for the same order.
(function () {
    var current = location.href.replace(/\/orders\/legacy-(summary|invoice|print)/, '/orders/detail');
    if (current !== location.href) {
        location.replace(current);
    } else {
        Android.scriptCompleted();
    }
})();
