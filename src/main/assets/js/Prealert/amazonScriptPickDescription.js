// Amazon order list: picking an order hands its item descriptions to the app (AmazonPrealertScriptActions).
(function () {
    var orders = document.querySelectorAll('.order');
    for (var i = 0; i < orders.length; i++) {
        (function (order) {
            var link = order.querySelector('a');
            if (!link) return;
            link.addEventListener('click', function () {
                var items = order.querySelectorAll('.item');
                for (var j = 0; j < items.length; j++) {
                    Android.SetDescription(items[j].textContent.trim());
                }
            });
        })(orders[i]);
    }
    Android.scriptCompleted();
})();
