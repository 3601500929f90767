package ie.solrono.driverintelligence;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/**
 * The app's start command (README): runs the app in Robolectric as Android would. Robolectric creates the
 * Application that the manifest names; this launches the activity that the MAIN/LAUNCHER filter resolves to,
 * lets the main looper run, prints the class of the activity showing and saves a picture of its window,
 * with any dialog on top, to target/start.png. Not a test: surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.app.Application context = ApplicationProvider.getApplicationContext();
        denyRuntimePermissions(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        ShadowLooper.idleMainLooper(Long.getLong("start.seconds", 3), java.util.concurrent.TimeUnit.SECONDS);

        Activity showing = controller.get();
        Intent next = org.robolectric.Shadows.shadowOf(showing).peekNextStartedActivity();
        System.out.println("Activity showing: " + showing.getClass().getName()
                + (next != null ? " (it started " + next.getComponent().getClassName() + ")" : ""));

        View decor = showing.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        List<View> roots = windowRoots();
        roots.remove(decor);
        roots.add(0, decor);
        for (View root : roots) {
            if (root.getWidth() == 0 || root.getHeight() == 0) continue;
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            if (root != decor) {
                canvas.drawColor(0x99000000);
                at[0] = (decor.getWidth() - root.getWidth()) / 2;
                at[1] = (decor.getHeight() - root.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Window picture: " + out.getAbsolutePath());
    }

    /**
     * As on a new install, the manifest's dangerous (runtime) permissions are not granted yet.
     * Returns them. Robolectric's package manager knows no platform permission, so their protection
     * levels are read from the platform's own manifest.
     */
    static List<String> denyRuntimePermissions(android.app.Application app) throws Exception {
        String ns = "http://schemas.android.com/apk/res/android";
        java.util.Set<String> dangerous = new java.util.HashSet<>();
        android.content.res.XmlResourceParser platform =
                android.content.res.Resources.getSystem().getAssets().openXmlResourceParser("AndroidManifest.xml");
        for (int e; (e = platform.next()) != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; ) {
            if (e == org.xmlpull.v1.XmlPullParser.START_TAG && platform.getName().equals("permission")
                    && (platform.getAttributeIntValue(ns, "protectionLevel", 0)
                    & android.content.pm.PermissionInfo.PROTECTION_MASK_BASE)
                    == android.content.pm.PermissionInfo.PROTECTION_DANGEROUS) {
                dangerous.add(platform.getAttributeValue(ns, "name"));
            }
        }
        List<String> denied = new java.util.ArrayList<>();
        for (String permission : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (dangerous.contains(permission)) {
                org.robolectric.Shadows.shadowOf(app).denyPermissions(permission);
                denied.add(permission);
            }
        }
        return denied;
    }

    /** The root views of all windows. */
    @SuppressWarnings("unchecked")
    private static List<View> windowRoots() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Method views = global.getDeclaredMethod("getWindowViews");
        views.setAccessible(true);
        return new java.util.ArrayList<>((List<View>) views.invoke(instance));
    }
}
