/*
 * Plays a chosen sound clip in one of three trigger modes picked by mutually exclusive toggles: at
 * once on tapping the arm button (touch), once after a delay set in 5-second steps (timer), or
 * once when an accelerometer X or Y reading exceeds 3.0 after arming (motion). onCreate finds the
 * views, loads fifteen raw clips into a SoundPool and attaches click listeners. changeMode keeps
 * the toggles, the visible controls and the sensor registration in step with mMode. The chooser
 * dialog sets mSelectedSound or playRandom, and playSound reads both. onResume and onPause
 * re-register and drop the accelerometer listener around the activity's visible life, and
 * onDestroy releases the pool.
 */
package co.evrazo.galaxyfart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WhoFartedActivity extends Activity {
    /**
     * MODE_DEFAULT and MODE_NONE share -1. changeMode compares against the three others, so
     * any other value falls into the hidden-controls branch.
     */
    public static final int MODE_DEFAULT = -1;
    public static final int MODE_MOTION = 0;
    public static final int MODE_NONE = -1;
    public static final int MODE_TIMER = 2;
    public static final int MODE_TOUCH = 1;
    /**
     * Read once in onCreate to derive leftVolume and rightVolume; later changes to the system
     * music volume are not picked up.
     */
    public AudioManager audioManager;
    public float curVolume;
    public float leftVolume;
    private ImageButton mArmButton;
    public Context mContext;
    private Button mDecButton;
    private Button mIncButton;
    public Random mRandom;
    private ImageButton mSelectButton;
    private Sensor mSensor;
    private SensorManager mSensorManager;
    public SoundPool mSoundPool;
    public HashMap<Integer, Integer> mSoundPoolMap;
    private TextView mTimePicker;
    public float maxVolume;
    private ToggleButton motion_toggle;
    /**
     * Passed as the SoundPool loop count; 0 plays each clip once.
     */
    public int no_loop;
    public float normal_playback_rate;
    public int priority;
    public float rightVolume;
    private ToggleButton timer_toggle;
    private ToggleButton touch_toggle;
    /**
     * Starts at -1, the same value as MODE_NONE, and onCreate ends by calling
     * changeMode(MODE_NONE) to match.
     */
    public int mMode = MODE_DEFAULT;
    /**
     * Passed straight to SoundPool.play as a sound id. It is 6 until the chooser dialog changes
     * it.
     */
    private int mSelectedSound = 6;
    private boolean hasAccelerometer = false;
    private boolean isAccelerometerRegistered = false;
    private boolean mArmed = false;
    /**
     * When true, playSound ignores mSelectedSound and picks a random id. Only the "Random Attack"
     * choice sets it, and every other choice clears it.
     */
    public boolean playRandom = false;
    /**
     * Gate for the motion trigger: set by tapping arm in motion mode, cleared by onSensorChanged
     * after it plays.
     */
    public boolean playOnce = false;
    /**
     * Timer delay in milliseconds. The counter view shows it divided by 1000.
     */
    public long mTime = 0;
    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Fires at most once per arming. playOnce is cleared after the first trigger and only
            // set by tapping arm in motion mode.
            if (WhoFartedActivity.this.mArmed && WhoFartedActivity.this.playOnce) {
                // Only positive readings over 3.0 on X or Y fire; for example X = -5.0 or Z = 9.8
                // alone do not.
                if (event.values[0] > 3.0f || event.values[1] > 3.0f) {
                    WhoFartedActivity.this.playSound(WhoFartedActivity.this.mSelectedSound);
                    WhoFartedActivity.this.playOnce = false;
                }
            }
            // Logs every event, including those that don't trigger a sound.
            Log.d("Acc", "Values X:" + event.values[0] + " Y:" + event.values[1] + " Z:" + event.values[2]);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        this.motion_toggle = (ToggleButton) findViewById(R.id.toggleButtonMotion);
        this.timer_toggle = (ToggleButton) findViewById(R.id.toggleButtonTimer);
        this.touch_toggle = (ToggleButton) findViewById(R.id.toggleButtonTouch);
        this.mTimePicker = (TextView) findViewById(R.id.counter);
        this.mIncButton = (Button) findViewById(R.id.buttonplus);
        this.mDecButton = (Button) findViewById(R.id.buttonminus);
        this.mSelectButton = (ImageButton) findViewById(R.id.imageButtonChoose);
        this.mArmButton = (ImageButton) findViewById(R.id.imageButtonArm);
        // The sensor manager comes from the application context rather than the activity.
        this.mSensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        this.mRandom = new Random();
        this.mContext = getApplicationContext();
        // Transparent, so only the drawable shows.
        this.mArmButton.setBackgroundColor(Color.TRANSPARENT);
        this.mSelectButton.setBackgroundColor(Color.TRANSPARENT);
        // Up to 4 simultaneous streams of music.
        this.mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        this.mSoundPoolMap = new HashMap<>();
        // SoundPool.load is asynchronous and returns a sound id; the map keys 0 to 14 hold those
        // ids in load order. A play call made before a clip finishes loading may produce no sound.
        this.mSoundPoolMap.put(0, this.mSoundPool.load(this.mContext, R.raw.fart1, 1));
        this.mSoundPoolMap.put(1, this.mSoundPool.load(this.mContext, R.raw.fart2, 1));
        this.mSoundPoolMap.put(2, this.mSoundPool.load(this.mContext, R.raw.fart3, 1));
        this.mSoundPoolMap.put(3, this.mSoundPool.load(this.mContext, R.raw.fart4, 1));
        this.mSoundPoolMap.put(4, this.mSoundPool.load(this.mContext, R.raw.fart5, 1));
        this.mSoundPoolMap.put(5, this.mSoundPool.load(this.mContext, R.raw.fart6, 1));
        this.mSoundPoolMap.put(6, this.mSoundPool.load(this.mContext, R.raw.fart7, 1));
        this.mSoundPoolMap.put(7, this.mSoundPool.load(this.mContext, R.raw.fart8, 1));
        this.mSoundPoolMap.put(8, this.mSoundPool.load(this.mContext, R.raw.fartsqueak1, 1));
        this.mSoundPoolMap.put(9, this.mSoundPool.load(this.mContext, R.raw.fartsqueak2, 1));
        this.mSoundPoolMap.put(10, this.mSoundPool.load(this.mContext, R.raw.fartsqueak3, 1));
        this.mSoundPoolMap.put(11, this.mSoundPool.load(this.mContext, R.raw.fartwav1, 1));
        this.mSoundPoolMap.put(12, this.mSoundPool.load(this.mContext, R.raw.fartwav2, 1));
        this.mSoundPoolMap.put(13, this.mSoundPool.load(this.mContext, R.raw.fartwav3, 1));
        this.mSoundPoolMap.put(14, this.mSoundPool.load(this.mContext, R.raw.fartwav4, 1));
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.curVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Both fields are floats, so this is a real ratio: a current volume of 7 out of a maximum
        // of 15 gives about 0.47 for each channel.
        this.leftVolume = this.curVolume / this.maxVolume;
        this.rightVolume = this.curVolume / this.maxVolume;
        this.priority = 1;
        this.no_loop = 0;
        // A rate of 1.0 plays clips at their recorded speed.
        this.normal_playback_rate = 1.0f;
        // Without an accelerometer, motion mode can still be selected but
        // registers nothing, so it never fires.
        List<Sensor> sensors = this.mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
            this.hasAccelerometer = true;
            // The first accelerometer listed is used.
            this.mSensor = sensors.get(0);
        }
        // Handles the arm button. Its action depends on mMode at the moment of the tap.
        View.OnClickListener armClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set here and never cleared, so after the first tap the motion check depends only
                // on playOnce.
                WhoFartedActivity.this.mArmed = true;
                if (WhoFartedActivity.this.mMode == MODE_TOUCH) {
                    WhoFartedActivity.this.playSound(WhoFartedActivity.this.mSelectedSound);
                } else if (WhoFartedActivity.this.mMode == MODE_MOTION) {
                    WhoFartedActivity.this.playOnce = true;
                } else {
                    // The else branch handles MODE_TIMER; in MODE_NONE the arm button is hidden.
                    // Each tap makes its own Timer, so repeated taps schedule several delayed
                    // plays.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            WhoFartedActivity.this.playSound(WhoFartedActivity.this.mSelectedSound);
                            timer.cancel();
                        }
                    }, WhoFartedActivity.this.mTime);
                }
            }
        };
        View.OnClickListener chooseClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser entries. Index 0 is the random option, and each other entry maps to
                // a fixed id in the chain below.
                final CharSequence[] items = {"Random Attack", "Power Fart", "Dog Fart", "Thug Fart", "Fear Fart", "Dirty Fart", "Bunny Fart", "Gangsta Fart", "Motor Fart", "Squeak Fart", "Squeaak Fart", "Squeeeeak Fart", "Italian Fart", "Uncle Fart", "Engine Fart", "Alien Fart"};
                AlertDialog.Builder builder = new AlertDialog.Builder(WhoFartedActivity.this);
                builder.setTitle("Choose Weapon");
                // Passing -1 as the checked item means no entry starts selected. Picking an entry
                // applies it and closes the dialog straight away.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The == comparisons match because items holds the same string literals
                        // used here. "Random Attack" leaves mSelectedSound unchanged, so it is
                        // used again once another entry is picked.
                        if (items[item] == "Random Attack") {
                            WhoFartedActivity.this.playRandom = true;
                        } else if (items[item] == "Power Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 1;
                        } else if (items[item] == "Dog Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 2;
                        } else if (items[item] == "Thug Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 3;
                        } else if (items[item] == "Fear Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 4;
                        } else if (items[item] == "Dirty Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 5;
                        } else if (items[item] == "Bunny Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 6;
                        } else if (items[item] == "Gangsta Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 7;
                        } else if (items[item] == "Motor Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 8;
                        } else if (items[item] == "Squeak Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 9;
                        } else if (items[item] == "Squeaak Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 10;
                        } else if (items[item] == "Squeeeeak Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 11;
                        } else if (items[item] == "Alien Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 12;
                        } else if (items[item] == "Engine Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 13;
                        } else if (items[item] == "Italian Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 14;
                        } else if (items[item] == "Uncle Fart") {
                            WhoFartedActivity.this.playRandom = false;
                            WhoFartedActivity.this.mSelectedSound = 15;
                        }
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        };
        // Shared by both step buttons; the plus button is told apart by identity, and any other
        // view counts as minus.
        View.OnClickListener incDecClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == WhoFartedActivity.this.mIncButton) {
                    WhoFartedActivity.this.mTime += 5000;
                } else if (WhoFartedActivity.this.mTime > 6000) {
                    WhoFartedActivity.this.mTime -= 5000;
                }
                // Integer division shows whole seconds: 15000 ms displays "15".
                WhoFartedActivity.this.mTimePicker.setText(String.valueOf(WhoFartedActivity.this.mTime / 1000));
            }
        };
        // Shared by all three toggles. A toggle that becomes checked selects its mode, and one
        // that becomes unchecked leaves mode_none true and switches to MODE_NONE.
        View.OnClickListener toggleClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean mode_none = true;
                ToggleButton tb = (ToggleButton) v;
                if (tb == WhoFartedActivity.this.motion_toggle) {
                    if (tb.isChecked()) {
                        WhoFartedActivity.this.changeMode(MODE_MOTION);
                        mode_none = false;
                    }
                } else if (tb == WhoFartedActivity.this.timer_toggle) {
                    if (tb.isChecked()) {
                        WhoFartedActivity.this.changeMode(MODE_TIMER);
                        mode_none = false;
                    }
                } else if (tb.isChecked()) {
                    WhoFartedActivity.this.changeMode(MODE_TOUCH);
                    mode_none = false;
                }
                if (mode_none) {
                    WhoFartedActivity.this.changeMode(MODE_NONE);
                }
            }
        };
        // Seeds the delay from the counter's initial text in seconds, so 5 becomes 5000 ms. Text
        // that isn't an integer makes parseInt throw NumberFormatException.
        this.mTime = Integer.parseInt(this.mTimePicker.getText().toString()) * 1000;
        this.motion_toggle.setOnClickListener(toggleClick);
        this.timer_toggle.setOnClickListener(toggleClick);
        this.touch_toggle.setOnClickListener(toggleClick);
        this.mArmButton.setOnClickListener(armClick);
        this.mSelectButton.setOnClickListener(chooseClick);
        this.mIncButton.setOnClickListener(incDecClick);
        this.mDecButton.setOnClickListener(incDecClick);
        // Starts with all toggles off and every control but the toggles hidden.
        changeMode(MODE_NONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the listener that onPause dropped, but only when motion is the current
        // mode.
        if (this.mMode == MODE_MOTION && this.hasAccelerometer) {
            this.isAccelerometerRegistered = this.mSensorManager.registerListener(this.sensorListener, this.mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag avoids unregistering a listener that was never registered.
        if (this.isAccelerometerRegistered) {
            this.mSensorManager.unregisterListener(this.sensorListener);
            this.isAccelerometerRegistered = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the loaded clips and their native resources before the activity goes away.
        this.mSoundPool.release();
        super.onDestroy();
    }

    /**
     * Sets mMode and applies the UI and sensor state for it. Each branch sets all three toggles,
     * so at most one stays checked. setVisibility(0) is View.VISIBLE and 8 is View.GONE.
     */
    final void changeMode(int pMode) {
        this.mMode = pMode;
        // Timer mode is the only mode that shows the counter and the plus and minus buttons.
        if (this.mMode == MODE_TIMER) {
            this.timer_toggle.setChecked(true);
            this.motion_toggle.setChecked(false);
            this.touch_toggle.setChecked(false);
            this.mSelectButton.setVisibility(0);
            this.mArmButton.setVisibility(0);
            this.mTimePicker.setVisibility(0);
            this.mIncButton.setVisibility(0);
            this.mDecButton.setVisibility(0);
            this.mArmButton.setImageResource(R.drawable.arm);
            if (this.isAccelerometerRegistered) {
                this.mSensorManager.unregisterListener(this.sensorListener);
                this.isAccelerometerRegistered = false;
            }
        } else if (this.mMode == MODE_MOTION) {
            this.timer_toggle.setChecked(false);
            this.motion_toggle.setChecked(true);
            this.touch_toggle.setChecked(false);
            this.mSelectButton.setVisibility(0);
            this.mArmButton.setVisibility(0);
            this.mTimePicker.setVisibility(8);
            this.mIncButton.setVisibility(8);
            this.mDecButton.setVisibility(8);
            this.mArmButton.setImageResource(R.drawable.arm);
            // Registration happens on every call in motion mode, even if the listener is already
            // registered.
            if (this.hasAccelerometer) {
                // The flag records whether
                // registration succeeded, so the other branches unregister only when needed.
                this.isAccelerometerRegistered = this.mSensorManager.registerListener(this.sensorListener, this.mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } else if (this.mMode == MODE_TOUCH) {
            this.timer_toggle.setChecked(false);
            this.motion_toggle.setChecked(false);
            this.touch_toggle.setChecked(true);
            this.mSelectButton.setVisibility(0);
            this.mArmButton.setVisibility(0);
            this.mTimePicker.setVisibility(8);
            this.mIncButton.setVisibility(8);
            this.mDecButton.setVisibility(8);
            // Touch mode shows the bomba drawable on the arm button; the timer and motion modes
            // show the arm drawable.
            this.mArmButton.setImageResource(R.drawable.bomba);
            if (this.isAccelerometerRegistered) {
                this.mSensorManager.unregisterListener(this.sensorListener);
                this.isAccelerometerRegistered = false;
            }
        } else {
            this.timer_toggle.setChecked(false);
            this.motion_toggle.setChecked(false);
            this.touch_toggle.setChecked(false);
            this.mSelectButton.setVisibility(8);
            this.mArmButton.setVisibility(8);
            this.mTimePicker.setVisibility(8);
            this.mIncButton.setVisibility(8);
            this.mDecButton.setVisibility(8);
            if (this.isAccelerometerRegistered) {
                this.mSensorManager.unregisterListener(this.sensorListener);
                this.isAccelerometerRegistered = false;
            }
        }
    }

    /**
     * playRandom overrides the id argument; both branches pass the same volume, priority, loop and
     * rate fields.
     */
    public final void playSound(int id) {
        if (this.playRandom) {
            // SoundPool ids of the 15 loaded sounds run from 1 to 15
            this.mSoundPool.play(this.mRandom.nextInt(15) + 1, this.leftVolume, this.rightVolume, this.priority, this.no_loop, this.normal_playback_rate);
        } else {
            // Uses the id as given, with no lookup in mSoundPoolMap. For example, "Dog Fart" sets
            // 2 and plays sound id 2.
            this.mSoundPool.play(id, this.leftVolume, this.rightVolume, this.priority, this.no_loop, this.normal_playback_rate);
        }
    }
}
