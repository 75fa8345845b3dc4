/*
 * Holds the state every connector shares: the application context, the agent, the registered ad
 * listeners, the current WebView script and a JS context built from the utility script. Both load
 * methods apply a value in three steps: the string passed in, then the string the agent returns at
 * once, then any value the agent delivers later through the listener. Null or empty strings never
 * replace a stored value. callJsFunction only works once loadUtilsJs has produced a non-empty
 * script and so a JS context.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IDralatecConnector;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.OnValueReceivedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseConnector implements IDralatecConnector{
	private IAgent mAgent;
	private List<ConnectorAdListener> adListeners;
	private String webViewJs;
	private JsContext jsContext;
	private Context context;
	
	protected BaseConnector(Context context, IAgent agent){
		// Keeping the application context means the connector never holds on to an Activity or
		// other short-lived context it was given.
		this.context = context.getApplicationContext();
		this.mAgent = agent;
		adListeners = new ArrayList<ConnectorAdListener>();
	}

	@Override
	public void loadUtilsJs(String requireCallback, String jsRequire, String jsCode){
		final BaseConnector connector = this;
		initJsContext(requireCallback);
		// The agent's return value is used at once, and the callback may replace it later;
		// errorMsg is ignored and only a non-empty value has any effect.
		initJsContext(getAgent().getUtilsJs(jsRequire, jsCode,new OnValueReceivedListener(){
			@Override
			public void onValueReceived(String errorMsg, String value) {
				connector.initJsContext(value);
			}
		}));
	}
	
	@Override
	public void loadWebViewJs(String wvScript, String wvRequire, String wvCode){
		final BaseConnector connector = this;
		setWebViewJs(wvScript);
		setWebViewJs(getAgent().getWebViewJs(wvRequire, wvCode, new OnValueReceivedListener(){
			@Override
			public void onValueReceived(String errorMsg, String value) {
				connector.setWebViewJs(value);
				// Listeners are asked to set up only when the script arrives through the callback,
				// not for the string passed in or the one returned directly.
				for(ConnectorAdListener listener: connector.adListeners){
					listener.setupListeners();
				}
			}
		}));
	}
	
	private synchronized void setWebViewJs(String value){
		if(!TextUtils.isEmpty(value)){
			this.webViewJs = value;
		}
	}
	
	private synchronized JsContext getJsContext(){
		return this.jsContext;
	}
	
	/**
	 * Each non-empty script builds a new context through the agent, which replaces the old one;
	 * null or empty input keeps the previous context.
	 */
	private synchronized void initJsContext(String js){
		if(!TextUtils.isEmpty(js)){
			this.jsContext = getAgent().createJsContext(js); 
		}
	}
	
	protected final synchronized String getWebViewJs(){
		return webViewJs;
	}
	
	@Override
	public void shutdown(){
		for(ConnectorAdListener listener: adListeners){
			listener.unregisterFromAllEvents();
			listener.destroy();
		}
	}
	
	@Override
	public void addAdListener(ConnectorAdListener listener) {
		this.adListeners.add(listener);	
	}
	
	protected final void callJsFunction(JsCallback callback, String callString, Object... params) {
		// getJsContext returns null until a non-empty script has been loaded, so this must follow
		// a successful loadUtilsJs.
		getJsContext().callFunction(callback, callString, params);
	}
	
	@Override
	public IAgent getAgent() {
		return this.mAgent;
	}
	
	@Override
	public Context getContext() {
		return this.context;
	}
}
