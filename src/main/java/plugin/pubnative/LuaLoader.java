/*
 * Connects a Lua script to an ad SDK: require() registers init, show and hide into a Lua library
 * table, and each of them posts its work to the Android UI thread. init reads a parameters table
 * into fields (token, placement, position, type) and into Lua registry references for three
 * listeners. It then builds a banner or interstitial PubnativePlugin and starts a load. show and
 * hide act later on that same stored plugin, so they do nothing until init has created it. SDK
 * callbacks come back through the invokeOn methods, which send an event table on the Corona
 * runtime thread to the matching Lua listener; onExiting releases the references and clears all
 * state.
 */
package plugin.pubnative;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.pubnative.sdk.layouts.PNLargeLayout;
import net.pubnative.sdk.layouts.PNLayout;

/**
 * Implements the Lua interface for a Corona plugin.
 * <p>
 * The library exposes the init(), show() and hide() functions, registered
 * in the invoke() function as NamedJavaFunction wrappers.
 */
@SuppressWarnings("unused")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    // Plugin Constants
    private static final String EVENT_NAME = "pluginlibraryevent";
    /**
     * Key in every event table; it holds "Success", "Fail" or the name of the SDK callback that
     * fired.
     */
    private static final String EVENT_MESSAGE = "message";
    /**
     * Key set only on "Fail" events; it carries the exception's localized message.
     */
    private static final String EVENT_ERROR = "error";

    // Corona Callbacks
    private int loadListener = -1;
    /**
     * Each listener field holds a registry reference made by CoronaLua.newRef in init, or -1 when
     * no listener is stored.
     */
    private int trackListener = -1;
    private int viewListener = -1;

    //Pubnative
    private PubnativePlugin pubnativePlugin;

    // Params
    private String appToken, placement, position, type;

    /**
     * Constructs a new Lua library that is used to create a plugin.
     */
    public LuaLoader() {
        // Set up this plugin to listen for Corona runtime events to be received by methods
        // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
        CoronaEnvironment.addRuntimeListener(this);
    }

    /**
     * Called when this plugin is being loaded via the Lua require() function.
     *
     * @param L A reference to the Lua state that the Lua function was called from.
     * @return Returns the number of values that the Lua require() function will return,
     *         which is the registered library table.
     */
    public int invoke( LuaState L )
    {
        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
            new InitWrapper(),
            new ShowWrapper(),
            new HideWrapper()
        };
        // Argument 1 of require is the library name; the table registered under it is what the
        // single return value hands back to Lua.
        String libName = L.toString( 1 );
        L.register(libName, luaFunctions);
        return 1;
    }

    // CoronaRuntimeListener callbacks
    @Override
    public void onLoaded(CoronaRuntime runtime) {
    }

    /**
     * The other lifecycle callbacks need no work; only onExiting releases state.
     */
    @Override
    public void onStarted(CoronaRuntime runtime) {
    }

    @Override
    public void onSuspended(CoronaRuntime runtime) {
    }

    @Override
    public void onResumed(CoronaRuntime runtime) {
    }

    @Override
    public void onExiting(CoronaRuntime runtime) {
        // Remove the Lua listener references.
        CoronaLua.deleteRef( runtime.getLuaState(), loadListener );
        // Setting -1 after each delete marks the slot empty, which is the same value init uses
        // when no listener is given.
        loadListener = -1;
        CoronaLua.deleteRef( runtime.getLuaState(), trackListener );
        trackListener = -1;
        CoronaLua.deleteRef( runtime.getLuaState(), viewListener );
        viewListener = -1;

        // With the plugin gone, any show or hide Runnable still queued returns early at its null
        // check.
        pubnativePlugin = null;
        
        appToken = null;
        placement = null;
        position = null;
        type = null;
    }

    /**
     * Reads the parameters table, stores the listeners and loads the ad on the UI thread.
     * <p>
     * Parameter errors are reported to the load listener as a "Fail" event.
     *
     * @param luaState Reference to the Lua state.
     *          Needed to retrieve the Lua function's parameters.
     * @return Returns the number of values to be returned by the library function.
     */
    @SuppressWarnings({"unchecked", "Convert2Diamond"})
    public int init(LuaState luaState) {
        // Check for the parameters table
        if ( luaState.isTable(-1) )
        {
            // getField pushes the value, so the table moves to index -2; the pop(1) after each
            // read puts the table back at -1 before the next getField.
            luaState.getField(-1, "appToken" );
            if ( luaState.isString(-1) ){
                appToken = luaState.checkString(-1);
            }
            else {
                // A bad appToken only queues a "Fail" event and init carries on, leaving appToken
                // as it was (null on the first call).
                invokeOnLoadFail(new Exception("App Token cannot be empty or null: " + luaState.typeName(-1) ) );
            }
            luaState.pop(1);

            luaState.getField(-1, "placement" );
            if ( luaState.isString(-1) ){
                placement = luaState.checkString(-1);
            }
            else {
                invokeOnLoadFail( new Exception("Placement cannot be empty or null: " + luaState.typeName(-1) ) );
            }
            luaState.pop(1);

            luaState.getField(-1, "position" );
            if ( luaState.isString(-1) ){
                position = luaState.checkString(-1);
            }
            else {
                // An absent or non-string position falls back to "TOP"; show compares it without
                // regard to case.
                position = "TOP";
            }
            luaState.pop(1);

            luaState.getField(-1, "type" );
            if ( luaState.isString(-1) ){
                type = luaState.checkString(-1);
            }
            else {
                // With no type, the UI Runnable below returns early, so no plugin is built and
                // this "Fail" is the only event Lua gets.
                invokeOnLoadFail( new Exception("Type cannot be empty or null: " + luaState.typeName(-1) ) );
            }
            luaState.pop(1);

            luaState.getField(-1, "trackListener" );
            // isListener accepts a function, or a table listener, for EVENT_NAME; newRef keeps it
            // in the registry so it outlives this call.
            if (CoronaLua.isListener(luaState, -1, EVENT_NAME))  {
                trackListener = CoronaLua.newRef(luaState, -1);
            }
            else{
                trackListener = -1;
            }
            luaState.pop(1);

            luaState.getField(-1, "loadListener" );
            if (CoronaLua.isListener(luaState, -1, EVENT_NAME))  {
                loadListener = CoronaLua.newRef(luaState, -1);
            }
            else{
                loadListener = -1;
            }
            luaState.pop(1);

            luaState.getField(-1, "viewListener" );
            if (CoronaLua.isListener(luaState, -1, EVENT_NAME))  {
                viewListener = CoronaLua.newRef(luaState, -1);
            }
            else{
                viewListener = -1;
            }

            // Pops the viewListener value; the next pop removes the parameters table itself,
            // leaving the stack as it was on entry.
            luaState.pop(1);
            // Pop the parameters table
            luaState.pop(1);

        }
        else
        {
            // No fields are read in this case, so the UI step below uses whatever an earlier init
            // left in the fields, or does nothing if type is still null.
            invokeOnLoadFail( new Exception("pubnativeSdk.init(), parameters table expected but got " + luaState.typeName(-1) ) );
        }

        // With no activity there is no UI thread to post to, so init returns quietly and no load
        // is started.
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null){
            return 0;
        }
        try {
            // The Runnable reads the fields when it runs, not when it is posted, so it sees the
            // values stored above.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                    // The activity is fetched again because it may be gone by the time the UI
                    // thread runs this.
                    if (coronaActivity == null || type == null) {
                        return;
                    }

                    // Only "banner" in any case picks the banner plugin; any other string, such as
                    // "interstitial" or "video", picks the interstitial.
                    if(type.equalsIgnoreCase("banner")){
                        pubnativePlugin = new PNBannerPlugin();
                    }
                    else{
                        pubnativePlugin = new PNInterstitialPlugin();
                        ((PNInterstitialPlugin)pubnativePlugin).setViewListener(new PNLargeLayout.ViewListener() {
                            @Override
                            public void onPNLayoutViewShown(PNLayout pnLayout) {
                                invokeOnViewShown();
                            }

                            @Override
                            public void onPNLayoutViewHidden(PNLayout pnLayout) {
                                invokeOnViewHidden();
                            }
                        });
                    }

                    // The load result arrives through this listener: finish becomes a "Success"
                    // event and failure becomes a "Fail" event carrying the SDK's exception.
                    pubnativePlugin.init(coronaActivity,appToken, placement, new PNLayout.LoadListener() {

                        @Override
                        public void onPNLayoutLoadFinish(PNLayout pnLayout) {
                            invokeOnLoadSuccess();
                        }

                        @Override
                        public void onPNLayoutLoadFail(PNLayout pnLayout, Exception exception) {
                            invokeOnLoadFail(exception);
                        }
                    });

                }
            });
        }catch (Exception ex){
            // A failure to post the Runnable is reported to Lua as a "Fail" event.
            invokeOnLoadFail(ex);
        }

        // Lua gets no return values; results come only through the listeners.
        return 0;
    }

    public int show(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null){
            return 0;
        }
        try {
            activity.runOnUiThread(new Runnable() {
                @SuppressWarnings({"unchecked", "Convert2Diamond"})
                @Override
                public void run() {
                    CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                    if (coronaActivity == null || pubnativePlugin == null) {
                        return;
                    }

                    PubnativePlugin.Position pos;
                    // Only "top" in any case gives TOP; any other string, such as "Bottom" or
                    // "middle", gives BOTTOM.
                    if (position.equalsIgnoreCase("top")){
                        pos = PubnativePlugin.Position.TOP;
                    }
                    else{
                        pos = PubnativePlugin.Position.BOTTOM;
                    }

                    // A new track listener is passed on each show; impressions and clicks both go
                    // to the Lua trackListener.
                    pubnativePlugin.show(pos, new PNLayout.TrackListener() {
										@Override
										public void onPNLayoutTrackImpression(PNLayout pnLayout) {
                      invokeOnTrackImpression();
										}
										@Override
										public void onPNLayoutTrackClick(PNLayout pnLayout) {
                      invokeOnTrackClick();
										}
									});
                }
            });
        }catch (Exception ex){
            // Unlike init, a posting failure here is only printed and no event reaches Lua.
            ex.printStackTrace();
        }

        return 0;
    }

    public int hide(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }
        try {
            activity.runOnUiThread(new Runnable() {
                @SuppressWarnings({"unchecked", "Convert2Diamond"})
                @Override
                public void run() {
                    CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                    if (coronaActivity == null || pubnativePlugin == null) {
                        return;
                    }
                    // The hide call goes to whichever layout init created last.
                    pubnativePlugin.hide();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * Each wrapper binds a Lua function name to a method on this instance, so all three share the
     * same fields and plugin.
     */
    private class InitWrapper implements NamedJavaFunction {

        @Override
        public String getName() {
            return "init";
        }

        @Override
        public int invoke(LuaState luaState) {
            return init(luaState);
        }
    }
    private class ShowWrapper implements NamedJavaFunction {

        @Override
        public String getName() {
            return "show";
        }

        @Override
        public int invoke(LuaState luaState) {
            return show(luaState);
        }
    }
    private class HideWrapper implements NamedJavaFunction {

        @Override
        public String getName() {
            return "hide";
        }

        @Override
        public int invoke(LuaState luaState) {
            return hide(luaState);
        }
    }

    /**
     * Sends a "Success" event to the Lua load listener on the Corona runtime thread.
     */
    public void invokeOnLoadSuccess( ) {
        // send queues the task for the Corona runtime thread, where the LuaState may be used; the
        // SDK callback that calls this method runs elsewhere.
        CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send( new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                LuaState L = runtime.getLuaState();
                // newEvent pushes an event table named EVENT_NAME; setField(-2) moves the pushed
                // string into that table.
                CoronaLua.newEvent( L, EVENT_NAME );
                // Add custom event fields.
                L.pushString( "Success" );
                L.setField( -2, EVENT_MESSAGE );

                try
                {
                    // dispatchEvent calls the listener stored in loadListener with the event
                    // table; any exception it throws is discarded, so the task still ends
                    // normally.
                    CoronaLua.dispatchEvent( L, loadListener, 0 );
                }
                catch ( Exception ignored ) {

                }
            }
        });
    }

    /**
     * Sends a "Fail" event with the exception's message to the Lua load listener.
     */
    public void invokeOnLoadFail( final Exception ex )
    {
        CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send( new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                LuaState L = runtime.getLuaState();
                CoronaLua.newEvent( L, EVENT_NAME );
                // Add custom event fields.
                L.pushString( "Fail" );
                L.setField( -2, EVENT_MESSAGE );
                // The message is read when the task runs, so ex is captured as final for the
                // anonymous class.
                L.pushString(ex.getLocalizedMessage());
                L.setField( -2, EVENT_ERROR );

                try
                {
                    CoronaLua.dispatchEvent( L, loadListener, 0 );
                }
                catch ( Exception ignored ) {

                }
            }
        });
    }

    /**
     * Sends an event whose message names the SDK's impression callback, so Lua can tell it apart
     * from a click.
     */
    public void invokeOnTrackImpression( )
    {
        CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send( new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                LuaState L = runtime.getLuaState();
                CoronaLua.newEvent( L, EVENT_NAME );
                // Add custom event fields.
                L.pushString( "onPNLayoutTrackImpression" );
                L.setField( -2, EVENT_MESSAGE );

                try
                {
                    // Impressions and clicks share trackListener; only the message field separates
                    // them.
                    CoronaLua.dispatchEvent( L, trackListener, 0 );
                }
                catch ( Exception ignored ) {

                }
            }
        });
    }

    public void invokeOnTrackClick( )
    {
        CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send( new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                LuaState L = runtime.getLuaState();
                CoronaLua.newEvent( L, EVENT_NAME );
                // Add custom event fields.
                L.pushString( "onPNLayoutTrackClick" );
                L.setField( -2, EVENT_MESSAGE );

                try
                {
                    CoronaLua.dispatchEvent( L, trackListener, 0 );
                }
                catch ( Exception ignored ) {

                }
            }
        });
    }

    /**
     * Only the interstitial plugin registers the view listener, so these shown and hidden events
     * never come from a banner.
     */
    public void invokeOnViewShown( )
    {
        CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send( new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                LuaState L = runtime.getLuaState();
                CoronaLua.newEvent( L, EVENT_NAME );
                // Add custom event fields.
                L.pushString( "onPNLayoutViewShown" );
                L.setField( -2, EVENT_MESSAGE );

                try
                {
                    CoronaLua.dispatchEvent( L, viewListener, 0 );
                }
                catch ( Exception ignored ) {

                }
            }
        });
    }

    public void invokeOnViewHidden( )
    {
        CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send( new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                LuaState L = runtime.getLuaState();
                CoronaLua.newEvent( L, EVENT_NAME );
                // Add custom event fields.
                L.pushString( "onPNLayoutViewHidden" );
                L.setField( -2, EVENT_MESSAGE );

                try
                {
                    // Shown and hidden events share viewListener and differ only in the message.
                    CoronaLua.dispatchEvent( L, viewListener, 0 );
                }
                catch ( Exception ignored ) {

                }
            }
        });
    }

}
