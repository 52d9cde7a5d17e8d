/*
 * The start command (README): runs the app under Robolectric against the stub server, as a new
 * user would: InitActivity, the privacy dialog's 同意, then the menu, and prints what the menu shows.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.hysoft.jnzhengyi.AppRunner;
import com.hysoft.jnzhengyi.R;

import main.smart.activity.InitActivity;
import main.smart.activity.MenuActivity;
import main.smart.bus.bean.InterfaceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppRunner.class)
public class StartApp {
    @Test
    public void start() {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("[start] privacy dialog: " + shadowOf(privacy).getTitle());
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        AppRunner.await(() -> (next[0] = shadowOf(init).getNextStartedActivity()) != null);
        System.out.println("[start] opened " + next[0].getComponent().getClassName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next[0]).setup().get();
        GridView grid = menu.findViewById(R.id.main_page_grid);
        AppRunner.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        System.out.println("[start] " + ((TextView) menu.findViewById(R.id.tv_varsion)).getText());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            InterfaceBean b = (InterfaceBean) grid.getAdapter().getItem(i);
            System.out.println("[start] menu " + (i + 1) + ": " + b.getTitle());
        }
    }
}
