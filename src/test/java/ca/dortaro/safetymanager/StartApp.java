/*
 * Runs as a JUnit test under Robolectric with native graphics and a 360 by 840 dp screen. It sets
 * up the sign-in harness, signs in, prints the main menu's visible texts and saves a PNG of the
 * screen. Output goes to standard output and the target folder.
 */
package ca.dortaro.safetymanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.ui.mainmenu.MainMenuActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not one of the tests): starts the app with the stand-ins and the
 * data file (-Ddata=..., else the test data), signs in the user -Dlogin=... (else dana), prints
 * what the main menu shows and draws it to target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h840dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        SignInHarness.setUp();
        // The user name comes from the login system property, or dana when it is not set.
        MainMenuActivity menu = SignInHarness.signIn(System.getProperty("login", "dana")).get();

        System.out.println("Signed in as " + DataSource.getCurrentUser().getUsername() + " (back end " + SignInHarness.backend.url()
                + ", sign-in " + SignInHarness.signIn.url() + "). The main menu shows:");
        print(menu.getWindow().getDecorView());

        View screen = menu.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view's size, and native graphics mode makes draw()
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException if the target folder does not exist.
        try (OutputStream out = new FileOutputStream("target/main-menu.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to target/main-menu.png");
    }

    /**
     * Walks the view tree depth first and prints one line per visible button or non-empty text
     * view.
     */
    private static void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are checked before TextView because Button extends TextView. Clickability labels
        // each one as enabled or dimmed.
        if (view instanceof Button) {
            System.out.println((view.isClickable() ? "  [enabled] " : "  [dimmed]  ") + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
