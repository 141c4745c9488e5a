package com.alnora.vwords;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): Robolectric stands for the phone. It launches the manifest's
 * MAIN/LAUNCHER activity, lets the main looper run, and follows each activity the app starts, as
 * Android would, printing each screen's activity and visible texts and saving a PNG of it under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTheApp {

    @Test
    public void start() throws Exception {
        AppHost.reset();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);

        File dir = new File("target/screens");
        dir.mkdirs();
        Activity screen = AppHost.launch(cls, main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        for (int n = 1; screen != null && n <= 10; n++) {
            View root = screen.getWindow().getDecorView();
            System.out.println("Screen " + n + ": " + screen.getClass().getName());
            System.out.println("  texts: " + AppHost.texts(root));
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File png = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved: " + png);
            screen = AppHost.follow(screen);
        }
    }
}
