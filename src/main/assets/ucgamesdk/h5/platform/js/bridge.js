/* JS side of the native bridge (cn.uc.gamesdk.bridge): calls go out through prompt("args", "gap:[...]"),
   async results come back from the "gap_poll:" queue as bridge.callbackFromNative(id, {status, message}). */
(function () {
	var callbacks = {}, seq = 0, timer = null;
	function poll() {
		for (var js = prompt('', 'gap_poll:'); js && js !== 'null'; js = prompt('', 'gap_poll:')) {
			eval(js);
		}
		if (!Object.keys(callbacks).length) {
			clearInterval(timer);
			timer = null;
		}
	}
	window.bridge = {
		exec: function (service, action, args, cb) {
			var id = service + (++seq);
			callbacks[id] = cb;
			prompt(JSON.stringify(args || {}), 'gap:' + JSON.stringify([service, action, id, true]));
			timer = timer || setInterval(poll, 100);
		},
		callSdkServer: function (service, data, cb) {
			bridge.exec('callSdkServer', 'callSdkServer', {service: service, data: data || {}}, cb);
		},
		callbackFromNative: function (id, result) {
			var cb = callbacks[id];
			delete callbacks[id];
			if (cb) cb(result);
		},
		require: function () {
			return {onNativeReady: {fire: function () { window._nativeReady = true; }}};
		}
	};
	prompt(JSON.stringify({scrollable: true}), 'gap_init:');
})();
