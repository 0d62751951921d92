package co.evrazo.galaxyfart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class WhoFartedActivityTest {
    private static final int[] SOUNDS = {R.raw.fart1, R.raw.fart2, R.raw.fart3, R.raw.fart4, R.raw.fart5,
            R.raw.fart6, R.raw.fart7, R.raw.fart8, R.raw.fartsqueak1, R.raw.fartsqueak2, R.raw.fartsqueak3,
            R.raw.fartwav1, R.raw.fartwav2, R.raw.fartwav3, R.raw.fartwav4};
    private static final int[] CONTROLS = {R.id.imageButtonChoose, R.id.imageButtonArm, R.id.counter,
            R.id.buttonplus, R.id.buttonminus};

    private WhoFartedActivity activity;

    private void start() {
        activity = Robolectric.setupActivity(WhoFartedActivity.class);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void assertMode(int checked, int... shown) {
        for (int toggle : new int[] {R.id.toggleButtonMotion, R.id.toggleButtonTimer, R.id.toggleButtonTouch}) {
            assertEquals(View.VISIBLE, view(toggle).getVisibility());
            assertEquals(toggle == checked, ((ToggleButton) view(toggle)).isChecked());
        }
        for (int control : CONTROLS) {
            boolean visible = false;
            for (int id : shown) {
                visible |= id == control;
            }
            assertEquals(visible ? View.VISIBLE : View.GONE, view(control).getVisibility());
        }
    }

    @Test
    public void launchShowsOnlyTheUncheckedToggles() {
        start();
        assertMode(0);
    }
}
