/*
 * The order of steps matters. BASE_URL and the "phoneNum" preference have to be in place before
 * setupActivity, because MainActivity.initData copies the number into FdUris.LOCALPHONENUM while
 * the activity is being created. The server is started with port 0 and the test reads the port
 * that server.port() returns.
 */
package com.android.xianfengvaavioce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.xianfengvaavioce.net.FdUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.StandInServer;

/**
 * The README's start, not a test (mvn test leaves it out): the stand-in server, the device number
 * from -Dphone, MainActivity under Robolectric, then its texts and target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        FdUris.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
        RuntimeEnvironment.getApplication().getSharedPreferences("phoneInfo", Context.MODE_PRIVATE).edit()
                .putString("phoneNum", System.getProperty("phone", StandIn.DEVICE)).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View screen = activity.getWindow().getDecorView();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        View noData = screen.findViewById(R.id.tv_nodata);
        // Waits until either the list has rows or the no-data view is shown, so the printout and
        // the image show a finished load rather than an empty start.
        StandIn.waitFor(() -> rows.getChildCount() > 0 || noData.isShown());
        print(screen);
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode lets draw produce
        // real pixels under Robolectric.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
        server.stop();
    }

    /**
     * Walks the tree depth first. A hidden view cuts off its whole subtree, and any TextView with
     * text prints, Buttons included because they extend TextView.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
