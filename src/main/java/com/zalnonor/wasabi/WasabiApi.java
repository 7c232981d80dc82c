/*
 * WasabiApi runs a single shared instance that boots the SDK and then serves UI entry points. init
 * first checks the OS level, then builds a ContextHolder plus two services on the same base URL.
 * It then sends an ordered broadcast to get a device id. deviceIdHandler takes that id from the
 * reply bundle or falls back to DeviceId, then calls wasabiService.initialize. On a response,
 * initHandler sets the flags and rating, passes enabled to waiting views, tracks referred installs
 * and starts a BeaconScheduler. The static dialog handlers and URL builders read context, which
 * only init sets, and the handlers do nothing until initCheck passes.
 */
package com.zalnonor.wasabi;

import app.core.logging.Logger;
import app.core.device.DeviceId;
import app.core.net.BaseService;
import app.core.net.ResponseCallback;
import app.util.AppLauncher;
import org.apache.commons.lang3.StringUtils;
import com.zalnonor.wasabi.api.BeaconScheduler;
import com.zalnonor.wasabi.api.ContextHolder;
import com.zalnonor.wasabi.api.TrackingService;
import com.zalnonor.wasabi.api.WasabiService;
import com.zalnonor.wasabi.entities.AppRating;
import com.zalnonor.wasabi.entities.DetailsVisitSourceType;
import com.zalnonor.wasabi.entities.WasabiInitData;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WasabiApi
{
    /**
     * Created in myInit and used to report referred installs; getAppService returns it to other
     * package classes.
     */
    private TrackingService appService;
    /**
     * initialized, enabled and popupEnabled change only in initHandler.onResponse, so they stay
     * false until the server answers; initialized can be true while enabled is false.
     */
    boolean initialized = false;
    boolean enabled = false;
    boolean popupEnabled = false;

    /**
     * Null until the init response arrives or trackRatingLocally replaces it.
     */
    AppRating rating = null;
    
    /**
     * Views wait here until updateViews moves them to initializedViews; weak references do not
     * keep the views alive.
     */
    private List<WeakReference<WasabiView>> registeredViews = new ArrayList<WeakReference<WasabiView>>();
    private List<WeakReference<WasabiView>> initializedViews = new ArrayList<WeakReference<WasabiView>>();
    
    Context context;
    ContextHolder contextProvider;
    WasabiService wasabiService;
    
    /**
     * Built eagerly; every static method reads or writes this one object's fields.
     */
    static final WasabiApi instance = new WasabiApi();
    
    static TrackingService getAppService(){
    	return instance.appService;
    }
    
    static boolean getPopupEnabled(){
    	return instance.popupEnabled;
    }
    
    /**
     * Gets a value indicating whether this {@link WasabiApi} is enabled.
     * 
     * @return 
     *     <strong>true</strong> if enabled; otherwise, <strong>false</strong>
     */
    public static boolean isEnabled() {
        return instance.enabled;
    }
    
    /**
     * Gets a value indicating whether initialization of the current {@link WasabiApi} has occured successfully.
     * 
     * @return <strong>true</strong> if initialized; otherwise, <strong>false</strong>
     */
    public static boolean isInitialized(){
    	return instance.initialized;
    }

    /**
     * Gets a value indicating whether the application has been rated with a thumbs up or thumbs down.
     * 
     * @return <strong>true</strong> if rated; otherwise, <strong>false</strong>
     */
    public static boolean hasRated() {
        // A null rating counts as not rated, and so does a rating that is neither thumbs up nor
        // thumbs down.
        if (null == instance.rating)
            return false;

        else if (!instance.rating.isThumbsDown() && !instance.rating.isThumbsUp())
            return false;

        return true;
    }
    
    /**
     * Static; set by deviceIdHandler or lazily by getRetrievedDeviceId. An empty value makes
     * getRetrievedDeviceId try DeviceId again.
     */
    static String retrievedDeviceId;
    
    public static String getBuildInfo(){
    	// With the current config this yields "Live - 1.2.1".
    	return WasabiConfig.BUILD_ENVIRONMENT + " - " + WasabiConfig.BUILD_VERSION;
    }
    
    private WasabiApi()
	{
	}
	
	/**
	 * Each call runs the full sequence again, building new services and sending a new broadcast.
	 */
	public static void init(Context context)
	{
		instance.myInit(context);
	}
    private void myInit(Context context)
	{
		// Returning here leaves context null and all flags false, so initCheck keeps failing.
		if (!canRun()){
			return;
		}
		// A final copy that the anonymous Handler below can capture.
		final Context hostContext = context;
		
		Logger.setTag(WasabiConfig.TAG);
		Logger.verbose("Initializing Wasabi for version: %s", getBuildInfo());
		
		
		// Width, height and density are read only for the log line.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		float scale = context.getResources().getDisplayMetrics().density;
		Logger.verbose("Dimensions: %d x %d - Scale: %f", width, height, scale);
		
		this.context = context;
		contextProvider = new ContextHolder();
		contextProvider.setContext(context);
		wasabiService = new WasabiService(contextProvider, WasabiConfig.URL_CONFLUENCE);
		appService = new TrackingService(contextProvider, WasabiConfig.URL_CONFLUENCE);
		

		// Runs last, after deviceIdHandler has a device id and calls wasabiService.initialize.
		final ResponseCallback<WasabiInitData> initHandler = new ResponseCallback<WasabiInitData>(){
			@Override
			public void onResponse(WasabiInitData response) {
				
				// A null response changes no state, so initialized stays false.
				if (null == response){
					return;
				}
				Logger.verbose("Wasabi intialized successfully. Enabled: %s", response.getIsEnabled());
				// The flags are set before updateViews so that each waiting view's onInit gets the
				// new enabled value.
				WasabiApi.this.initialized = true;
				WasabiApi.this.popupEnabled = response.getPopupEnabled();
				WasabiApi.this.enabled = response.getIsEnabled();
				WasabiApi.this.rating = response.getUserAppRating();
				updateViews();
				handlePendingAppInstalls(response.getPendingPackageInstalls());
		        // By now retrievedDeviceId is set, so the beacon and the init request use the same
		        // id.
		        new BeaconScheduler(WasabiConfig.BUILD_VERSION, WasabiApi.this.context).start(getPackageName(), instance.getRetrievedDeviceId(), wasabiService);
			}

			@Override
			public void onFailure(Throwable error) {
				Logger.error(error, "Unable to initialize Wasabi");
			}
		};
		
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one; WasabiNdkApi.init posts it to the UI thread.
        Handler deviceIdHandler = new Handler(){
        	@Override 
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		Bundle data = msg.getData();
        		String newId;
        		try{
        			boolean hasDeviceId;
        			// The bundle id is used only when it is non-empty; a null bundle or an empty
        			// id falls through to DeviceId.
        			if(data != null && !StringUtils.isEmpty(data.getString(DeviceQueryClientReceiver.DEVICE_ID_KEY))){
        				hasDeviceId = true;
        			}else{
        				hasDeviceId = false;	
        			}
        			
        			if(hasDeviceId){
        				newId = data.getString(DeviceQueryClientReceiver.DEVICE_ID_KEY);
        			}else{
        				// The new instance is not kept; it is built only before the static
        				// getDeviceId call reads the id.
        				new DeviceId(hostContext);
        				newId = DeviceId.getDeviceId().toString();
        			}
        			
        			retrievedDeviceId = newId;
        		}catch(Exception e){
        			Logger.warn(e, "Exception while updating id from bundle");
        			// After a failure the id is empty, so a later getRetrievedDeviceId call tries
        			// DeviceId again.
        			retrievedDeviceId = "";
        		}
        		
        		Map<String, String> params = new HashMap<String, String>();
        		params.put("_versionName", WasabiConfig.BUILD_VERSION);
        		params.put("_deviceId", retrievedDeviceId);
        		BaseService.addDefaultParams(params, contextProvider);
        		
        		// The request sends the package name, device id, whether WasabiConfig.TORO_PACKAGE
        		// is installed and the build version. Its answer goes to initHandler.
        		instance.wasabiService.initialize(instance.getPackageName(), instance.getRetrievedDeviceId(), AppLauncher.isInstalled(WasabiConfig.TORO_PACKAGE, hostContext), WasabiConfig.BUILD_VERSION, initHandler);
        	}
        };
        
        // Only starts the broadcast; everything after it happens when deviceIdHandler gets the
        // reply.
        initGetDeviceId(deviceIdHandler);
	}
    private boolean canRun()
    {
    	boolean canRun = false;
    	try{
    		// Parses the SDK string and compares it with MIN_USABLE_OS_LEVEL (7). For example, "8"
    		// gives true, while a parse failure leaves canRun false.
    		canRun = Integer.parseInt(Build.VERSION.SDK) >= WasabiConfig.MIN_USABLE_OS_LEVEL;
    	}catch(Exception e){
    		Logger.error(e, "Exception determining if Wasabi can run");
    	}
    	if(!canRun){
    		Logger.verbose("Not showing Wasabi views, OS is too old");
    	}
    	return canRun;
    }
    
    /**
     * If init has already finished, the new view is initialized at once; otherwise it waits for
     * onResponse.
     */
    static void registerView(WasabiView view, Context context){
    	instance.registeredViews.add(new WeakReference<WasabiView>(view));
    	if(instance.initialized){
    		instance.updateViews();
    	}
    }
    
    final void updateViews(){
    	
    	if(null == registeredViews ||  0 == registeredViews.size()){
    		return;
    	}
    	
    	try{
    		// The loop runs backward, so remove(i) shifts no index it has yet to visit. With size
    		// 3, removing index 2 leaves indices 1 and 0 valid.
    		for(int i = registeredViews.size() - 1; i >=0; i--){
    			// Cleared references are skipped and stay in registeredViews.
    			if(null == registeredViews.get(i) || null == registeredViews.get(i).get()){
    				continue;
    			}
    			WeakReference<WasabiView> current = registeredViews.remove(i);
    			WasabiView tempView = current.get();
    			tempView.onInit(enabled);
    			initializedViews.add(current);
    		}
    	}catch(Exception e){
    		Logger.error(e, "Exception while updating views");
    	}
    }
    
    private void initGetDeviceId(Handler resultHandler) {
        Intent deviceIdIntent = new Intent(DeviceQueryClientReceiver.DEVICE_QUERY);
        // DeviceQueryClientReceiver is the final receiver of the ordered broadcast and wraps
        // resultHandler. The broadcast starts with result code 0 and no data or extras.
        context.sendOrderedBroadcast(deviceIdIntent, null, new DeviceQueryClientReceiver(resultHandler), null,
                0, null, null);
    } 
    
    final String getRetrievedDeviceId(){
    	
    	try{
        	// A null or empty id is filled lazily from DeviceId.
        	if(StringUtils.isEmpty(retrievedDeviceId)){
        		new DeviceId(context);
        		retrievedDeviceId = DeviceId.getDeviceId().toString();
        	}
        }catch(Exception e){
        	Logger.warn(e, "Exception getting retrieved id");
        	retrievedDeviceId = "";
        }
    	
        return retrievedDeviceId;
    }
    
    final String getPackageName(){
    	return context.getPackageName();
    }
    
    final void handlePendingAppInstalls(List<String> packages){
    	List<String> filteredPackages = new ArrayList<String>();
    	// A null or empty list leads to no tracking calls.
    	if(!(null == packages || 0 == packages.size())){
    		for(String pkg : packages){
	    		// Only packages that are installed right now are reported.
	    		if(AppLauncher.isInstalled(pkg, context) == true){
	    			filteredPackages.add(pkg);
	    		}
	    	}
    	}
    	
    	if(0 == filteredPackages.size()){
    		return;
    	}
    	
    	for(String pkg : filteredPackages){
    		// One tracking call per installed package, with a plain ResponseCallback whose result
    		// nothing here reads.
    		appService.trackReferredInstall(getPackageName(), pkg, new ResponseCallback<Boolean>());
    	}
    }
    
    static String getWebViewUrl(DetailsVisitSourceType source){
    	// The detail view without a rating passes AppRating.NO_RATING.
    	return getWebViewUrl(AppRating.NO_RATING, source);
    }
    
    static void trackRatingLocally(short value){
    	// Replaces the server's rating, so hasRated reflects the local choice at once.
    	instance.rating = new AppRating(value);
    }
    
    static String getWebViewUrl(short ratingValue, DetailsVisitSourceType source){
    	
    	// Yields, for example,
    	// URL_WEBVIEW?pkg=<package>&deviceId=<id>&hookedInstalled=true&source=<source>&rating=<rating>&version=1.2.1.
    	// Only deviceId is Uri-encoded.
    	StringBuilder viewUrl = new StringBuilder(WasabiConfig.URL_WEBVIEW);
    	
    	viewUrl.append(String.format("?pkg=%s", instance.getPackageName()));
    	viewUrl.append(String.format("&deviceId=%s", Uri.encode(instance.getRetrievedDeviceId())));
    	viewUrl.append(String.format("&hookedInstalled=%s", AppLauncher.isInstalled(WasabiConfig.TORO_PACKAGE, instance.context)));
    	viewUrl.append(String.format("&source=%s", source.getValue()));
    	viewUrl.append(String.format("&rating=%s", ratingValue));
    	viewUrl.append(String.format("&version=%s", WasabiConfig.BUILD_VERSION));
    	
    	Logger.info("View url: %s", viewUrl.toString());
    	
    	return viewUrl.toString();
    }
    
    /**
     * The same query as getWebViewUrl but without rating, on URL_POPUP, and not logged.
     */
    static String getPopupViewUrl(DetailsVisitSourceType source){
    	StringBuilder viewUrl = new StringBuilder(WasabiConfig.URL_POPUP);
    	viewUrl.append(String.format("?pkg=%s", instance.getPackageName()));
    	viewUrl.append(String.format("&deviceId=%s", Uri.encode(instance.getRetrievedDeviceId())));
    	viewUrl.append(String.format("&hookedInstalled=%s", AppLauncher.isInstalled(WasabiConfig.TORO_PACKAGE, instance.context)));
    	viewUrl.append(String.format("&source=%s", source.getValue()));
    	viewUrl.append(String.format("&version=%s", WasabiConfig.BUILD_VERSION));
    	
    	return viewUrl.toString();
    }
    
    /**
     * Checks initialization before enabled, so the log names the first condition that fails.
     */
    static boolean initCheck(){
    	if(!isInitialized()){
    		Logger.warn("Unable to perform operation, Wasabi initialization not complete");
    		return false;
    	}
    	if(!isEnabled()){
    		Logger.warn("Unable to perform operation, Wasabi has not been enabled for this app");
    		return false;
    	}
    	return true;
    }
    
    /**
     * Returns null when initCheck fails or when the factory gives back no dialog or one already
     * collected.
     */
    public static WeakReference<Dialog> handleLogoViewClick(Context context){
    	Logger.verbose("Wasabi handling logo click");
    	if (!initCheck()){
    		return null;
    	}
    	
    	WeakReference<? extends Dialog> dialog = FullScreenWebViewFactory.showWebDialog(context, DetailsVisitSourceType.HOOKED_LOGO);
    	
    	if(null == dialog || null == dialog.get()){
    		return null;
    	}
    	// Re-wrapping turns the wildcard reference into the declared WeakReference<Dialog>.
    	return new WeakReference<Dialog>(dialog.get());
    }
    public static WeakReference<Dialog> handleUpRating(Context context){
    	Logger.verbose("Wasabi handling up rating");
    	if (!initCheck()){
    		return null;    	}
    	// The thumbs-up path opens the detail dialog with UP_RATING and the RATING_POPUP source.
    	WeakReference<? extends Dialog> dialog = FullScreenWebViewFactory.showWebDialog(context, AppRating.UP_RATING, DetailsVisitSourceType.RATING_POPUP);
    	
    	if(null == dialog || null == dialog.get()){
    		return null;
    	}
    	return new WeakReference<Dialog>(dialog.get());
    }
    public static WeakReference<Dialog> handleDownRating(Context context){
    	Logger.verbose("Wasabi handling down rating");
    	if (!initCheck()){
    		return null;    	}
    	// Same as handleUpRating but with DOWN_RATING.
    	WeakReference<? extends Dialog> dialog = FullScreenWebViewFactory.showWebDialog(context, AppRating.DOWN_RATING, DetailsVisitSourceType.RATING_POPUP);
    	if(null == dialog || null == dialog.get()){
    		return null;
    	}
    	return new WeakReference<Dialog>(dialog.get());
    }
}
