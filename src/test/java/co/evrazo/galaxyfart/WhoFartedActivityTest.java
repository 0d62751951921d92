/*
 * Robolectric tests drive WhoFartedActivity through its three mode toggles, the weapon dialog, the
 * arm button, the timer counter and the accelerometer. Sounds are checked by counting playbacks on
 * the shadow of the activity's SoundPool. Each test calls start() first, which stores the
 * controller and activity that every helper reads. The helpers find and click views and sum
 * playbacks across all listed raw sounds. The sound and sensor checks read the activity's
 * mSoundPool and sensorListener fields directly.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class WhoFartedActivityTest {
    /**
     * played() sums playbacks over exactly these resources, so a sound left out of this list is
     * never counted.
     */
    private static final int[] SOUNDS = {R.raw.fart1, R.raw.fart2, R.raw.fart3, R.raw.fart4, R.raw.fart5,
            R.raw.fart6, R.raw.fart7, R.raw.fart8, R.raw.fartsqueak1, R.raw.fartsqueak2, R.raw.fartsqueak3,
            R.raw.fartwav1, R.raw.fartwav2, R.raw.fartwav3, R.raw.fartwav4};
    /**
     * These are the views a mode switch hides or shows; assertMode expects any of them not named
     * as shown to be GONE.
     */
    private static final int[] CONTROLS = {R.id.imageButtonChoose, R.id.imageButtonArm, R.id.counter,
            R.id.buttonplus, R.id.buttonminus};

    private ActivityController<WhoFartedActivity> controller;
    private WhoFartedActivity activity;

    /**
     * This must run before any helper, because view, pool and played all dereference activity;
     * setup() takes the activity through create, start and resume.
     */
    private void start() {
        controller = Robolectric.buildActivity(WhoFartedActivity.class).setup();
        activity = controller.get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private ShadowSoundPool pool() {
        return shadowOf(activity.mSoundPool);
    }

    /**
     * Playbacks are counted per play call, so arming twice with the same sound gives 2, and
     * nothing armed gives 0.
     */
    private int played() {
        int count = 0;
        for (int sound : SOUNDS) {
            count += pool().getResourcePlaybacks(sound).size();
        }
        return count;
    }

    /** Picks a dialog item by position and checks that the dialog closes. */
    private void choose(int item) {
        click(R.id.imageButtonChoose);
        // The latest dialog is the one opened by the click just above.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        assertFalse(dialog.isShowing());
    }

    /**
     * Passing 0 as checked matches no toggle id, so all three toggles must be unchecked; with no
     * shown ids, every control must be GONE. All three toggles must stay visible in every mode.
     */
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

    /**
     * This reads back which drawable resource the arm button was created from, which tells the
     * touch image (bomba) from the motion image (arm).
     */
    private int armImage() {
        return shadowOf(((ImageButton) view(R.id.imageButtonArm)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchShowsOnlyTheUncheckedToggles() {
        start();
        assertMode(0);
    }

    @Test
    public void eachToggleChecksAloneAndShowsItsControls() {
        start();
        // Timer shows all five controls, while touch and motion show only choose and arm. Clicking
        // a toggle unchecks the others, and clicking the checked one again returns to the launch
        // state.
        click(R.id.toggleButtonTimer);
        assertMode(R.id.toggleButtonTimer, CONTROLS);
        click(R.id.toggleButtonTouch);
        assertMode(R.id.toggleButtonTouch, R.id.imageButtonChoose, R.id.imageButtonArm);
        assertEquals(R.drawable.bomba, armImage());
        click(R.id.toggleButtonMotion);
        assertMode(R.id.toggleButtonMotion, R.id.imageButtonChoose, R.id.imageButtonArm);
        assertEquals(R.drawable.arm, armImage());
        click(R.id.toggleButtonMotion);
        assertMode(0);
    }

    @Test
    public void chooseSetsTheSoundByName() {
        start();
        click(R.id.toggleButtonTouch);
        click(R.id.imageButtonChoose);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Choose Weapon", dialog.getTitle().toString());
        // The list has 16 items against 15 sounds. Item 15, "Alien Fart", plays fartwav1 and item
        // 1 plays fart1.
        assertEquals(16, dialog.getItems().length);
        assertEquals("Alien Fart", dialog.getItems()[15].toString());
        choose(15);
        click(R.id.imageButtonArm);
        assertTrue(pool().wasResourcePlayed(R.raw.fartwav1));
        choose(1);
        click(R.id.imageButtonArm);
        assertTrue(pool().wasResourcePlayed(R.raw.fart1));
        assertEquals(2, played());
    }

    @Test
    public void touchArmPlaysAtOnceAtTheStreamVolume() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The arm is expected to play at current over maximum music volume, here 10 of 15, on both
        // channels.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        start();
        click(R.id.toggleButtonTouch);
        click(R.id.imageButtonArm);
        click(R.id.imageButtonArm);
        // No weapon was chosen, so each arm plays the default fart6.
        assertEquals(2, pool().getResourcePlaybacks(R.raw.fart6).size());
        assertEquals(2, played());
        ShadowSoundPool.Playback playback = pool().getResourcePlaybacks(R.raw.fart6).get(0);
        assertEquals(10f / 15f, playback.leftVolume, 0.001f);
        assertEquals(10f / 15f, playback.rightVolume, 0.001f);
    }

    @Test
    public void timerStepsByFiveSecondsAndPlaysAfterTheDelay() throws InterruptedException {
        start();
        click(R.id.toggleButtonTimer);
        // The counter text is collected after each click. The expected trace 10 15 10 5 5 shows
        // steps of five and a floor of 5, where the last minus leaves it unchanged.
        String shown = "";
        for (int id : new int[] {R.id.buttonplus, R.id.buttonplus, R.id.buttonminus, R.id.buttonminus, R.id.buttonminus}) {
            click(id);
            shown += ((TextView) view(R.id.counter)).getText() + " ";
        }
        assertEquals("10 15 10 5 5 ", shown);
        click(R.id.imageButtonArm);
        // Arming in timer mode plays nothing at once.
        assertEquals(0, played());
        // The sound plays after the delay, outside this thread. Polling every 100 ms for at most
        // 80 rounds gives about 8 seconds and stops at the first playback.
        for (int wait = 0; wait < 80 && played() == 0; wait++) {
            Thread.sleep(100);
        }
        assertEquals(1, pool().getResourcePlaybacks(R.raw.fart6).size());
        assertEquals(1, played());
    }

    @Test
    public void motionPlaysOncePerArmingAboveThree() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The accelerometer is added before start() so the activity can find it when motion mode
        // is chosen.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        start();
        click(R.id.toggleButtonMotion);
        assertTrue(shadowSensors.hasListener(activity.sensorListener));
        // Pause must unregister the listener and resume must register it again.
        controller.pause();
        assertFalse(shadowSensors.hasListener(activity.sensorListener));
        controller.resume();
        assertTrue(shadowSensors.hasListener(activity.sensorListener));
        // A null entry stands for clicking arm. Expected counts: nothing before arming, nothing
        // for {3,3,9} or {-5,-5,0}, one play on {0,4,0}, no second play for {4,0,0} until armed
        // again.
        float[][] readings = {{0, 4, 0}, null, {3, 3, 9}, {-5, -5, 0}, {0, 4, 0}, {4, 0, 0}, null, {4, 0, 0}};
        int[] expected = {0, 0, 0, 0, 1, 1, 1, 2};
        for (int i = 0; i < readings.length; i++) {
            if (readings[i] == null) {
                click(R.id.imageButtonArm);
            } else {
                shadowSensors.sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(readings[i]).build());
            }
            assertEquals("after reading " + i, expected[i], played());
        }
        // Leaving motion mode must unregister the listener.
        click(R.id.toggleButtonTimer);
        assertFalse(shadowSensors.hasListener(activity.sensorListener));
    }

    @Test
    public void motionWithoutAccelerometerRegistersNothing() {
        start();
        // No accelerometer was added here, so motion mode registers no listener and arming plays
        // nothing.
        click(R.id.toggleButtonMotion);
        click(R.id.imageButtonArm);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertEquals(0, played());
    }

    @Test
    public void randomAttackPlaysLoadedSoundsUntilANamedOneIsChosen() {
        start();
        click(R.id.toggleButtonTouch);
        // Item 0 selects random attack.
        choose(0);
        for (int i = 0; i < 30; i++) {
            click(R.id.imageButtonArm);
        }
        assertEquals(30, played());
        // Random choice can pick fart6 again, but this asserts that not all 30 plays were fart6.
        assertTrue(pool().getResourcePlaybacks(R.raw.fart6).size() < 30);
        choose(2);
        // Clearing the recorded playbacks lets the checks below see only the next arm.
        pool().clearPlayed();
        click(R.id.imageButtonArm);
        assertTrue(pool().wasResourcePlayed(R.raw.fart2));
        assertEquals(1, played());
    }
}
