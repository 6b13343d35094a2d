/*
 * Application subclass that installs multidex and a crash handler as soon as the base context is
 * attached, then in onCreate starts an analytics module by reflection and applies the saved
 * locale. Configuration changes pass through to the locale helper so the locale is reapplied.
 * Because the analytics class is loaded by name, the app still starts when that class or its init
 * method is absent; the failure is only logged.
 */
package brasaria.android.channels.Info;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDex;

import java.lang.reflect.Method;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public   class Brasaria_Channels_Application extends Application {
   private final static String Our_Application_Name="brasaria.android.channels.analyticsInfo.Brasaria_Analytics_Application";
  private  final static String Our_Application_InitMethod="init_Analytics";
    @Override
    public void onCreate() {
        super.onCreate();
       // Analytics is started before the locale update, with the Application itself as the
       // Context.
       init_Analytics(Brasaria_Channels_Application.this);
        Brasaria_LocaleUtils.updateEnterLocale(getApplicationContext());
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by everything that runs afterwards.
        MultiDex.install(base);
        Log.i("msg", "Brasaria_Channels_Application attachBaseContext" );
        Ourplam_attachBaseContext(base);
    }
    public void Ourplam_attachBaseContext(Context base) {
        Log.i("msg", "Brasaria_Channels_Application Ourplam_attachBaseContext" );
        // Set up at the earliest Application hook, before onCreate and the analytics start.
        Brasaria_CrashHandler.getInstance().init(base);
    }
    public void init_Analytics(Context base){
        init_Application(base,Our_Application_Name,Our_Application_InitMethod,new Object[]{Context.class});
    }

    public void init_Application(Context base,String className,String methodName, Object[] args){
        Logs.i("info", " Brasaria_Channels_Application base init_Application " );
        try {
            // The class needs a public no-argument constructor for newInstance. The init method
            // must be public and take exactly one Context, because getMethod looks it up by that
            // signature.
            Class<?> analyticsClass= Class.forName(className);
            if(analyticsClass!=null){
                Object analytics=analyticsClass.newInstance();
                Method initMethod=analyticsClass.getMethod(methodName, Context.class);
                Logs.i("info", " Brasaria_Channels_Application base init_Application = "+analytics );
                if(analytics!=null){
                    initMethod.invoke(analytics,base);
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            Logs.i("info", " Brasaria_Channels_Application base InstantiationException e = "+e.getMessage() );
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logs.i("info", " Brasaria_Channels_Application base IllegalAccessException e = "+e.getMessage() );
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Logs.i("info", " Brasaria_Channels_Application base ClassNotFoundException e = "+e.getMessage() );
        }catch (Exception ex){
            ex.printStackTrace();
            Logs.i("info", " Brasaria_Channels_Application base Exception e = "+ex.getMessage() );
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Brasaria_LocaleUtils.OurplamonConfigurationChangedLocale(newConfig,Brasaria_Channels_Application.this);
    }
}
