/*
 * Lets the player toggle four boolean options and clear all stored data. The values are read from
 * the DivisionsGamePrefsFile preferences each time the fragment resumes. The switch buttons flip
 * them only in memory, and they are written back when Back is pressed, after which the optional
 * CallBack is told. Clearing data goes through a confirmation dialog that wipes the database and
 * asks the hosting SplashActivity to initialise it again.
 */
package nl.zaltevo.divisiongame.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.util.Versioning;

public class SettingsFragment extends Fragment {

    /**
     * Optional listener for the Back button; it may stay null, in which case Back only saves.
     */
    private CallBack				callBack;

    private Button                  mSwitch1, mSwitch2, mSwitch3, mSwitch4, mBtnClear, mBtnBack;
    private boolean 				mSoundSetting;
    private boolean					mFlingVsTouchOnSetting;
    private boolean 				mInAppPurchase;
    private boolean 				mCommercialSetting;
    /**
     * Value of the fling-versus-touch option as loaded in onResume; storeSettings compares against
     * it to detect a change.
     */
    private boolean                  mInitialFlingVsTouchOnSetting;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        // Reloading on every resume replaces any toggles not yet saved through Back with the
        // stored values. Each option defaults to true when it has never been stored.
        super.onResume();
        //Load SharedPreferences
        SharedPreferences settings = getActivity().getSharedPreferences("DivisionsGamePrefsFile", Context.MODE_PRIVATE);
        mSoundSetting = settings.getBoolean("soundSetting", true);
        mFlingVsTouchOnSetting = settings.getBoolean("flingvstouch", true);
        mInitialFlingVsTouchOnSetting = mFlingVsTouchOnSetting;
        mCommercialSetting = settings.getBoolean("commercials", true);
        mInAppPurchase = settings.getBoolean("inapp_purchase", true);

        mSwitch1.setSelected(mSoundSetting);
        mSwitch2.setSelected(mFlingVsTouchOnSetting);
        mSwitch4.setSelected(mInAppPurchase);

        // The commercials switch can only be changed in the P version
        mSwitch3.setSelected(mCommercialSetting);
        // When disabled, the switch still shows the stored value but ignores taps.
        if (Versioning.isPVersion(getActivity().getApplicationContext())) {
            mSwitch3.setEnabled(true);
        } else {
            mSwitch3.setEnabled(false);
        }
    }

    public void setCallBack(CallBack cb){
        callBack = cb;
    }

    public interface CallBack{
        public void onBackButton();
    }

    /**
     * override onCreateView for changing the view.
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        mSwitch1 = (Button) view.findViewById(R.id.switch1);
        // Each switch flips its field and mirrors it in the button's selected state; nothing is
        // persisted until storeSettings runs.
        mSwitch1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSoundSetting = !mSoundSetting;
                mSwitch1.setSelected(mSoundSetting);
            }
        });
        mSwitch2 = (Button) view.findViewById(R.id.switch2);
        mSwitch2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFlingVsTouchOnSetting = !mFlingVsTouchOnSetting;
                mSwitch2.setSelected(mFlingVsTouchOnSetting);
            }
        });
        mSwitch3 = (Button) view.findViewById(R.id.switch3);
        mSwitch3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCommercialSetting = !mCommercialSetting;
                mSwitch3.setSelected(mCommercialSetting);
            }
        });
        mSwitch4 = (Button) view.findViewById(R.id.switch4);
        mSwitch4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mInAppPurchase = !mInAppPurchase;
                mSwitch4.setSelected(mInAppPurchase);
            }
        });

        mBtnClear = (Button) view.findViewById(R.id.clear);
        mBtnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                clearDataDialog();
            }
        });

        mBtnBack = (Button) view.findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving happens before the callback, so the preferences are already written when
                // the callback runs.
                storeSettings();
                if (callBack != null) {
                    callBack.onBackButton();
                }
            }
        });

        return view;

    }

    public void onStart() {
        super.onStart();

    }

    /**
     * Writes all four options through one editor and uses commit rather than apply, so the write
     * is synchronous and finished when this returns.
     */
    public void storeSettings() {
        SharedPreferences settings = getActivity().getSharedPreferences("DivisionsGamePrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("soundSetting", mSoundSetting);
        editor.putBoolean("flingvstouch", mFlingVsTouchOnSetting);
        editor.putBoolean("commercials", mCommercialSetting);
        editor.putBoolean("inapp_purchase", mInAppPurchase);
        // Only a change counts. If the option loaded as true and is saved as false, helponbonus is
        // written as 1, while toggling twice back to true writes nothing for it.
        if (mFlingVsTouchOnSetting != mInitialFlingVsTouchOnSetting) {
            editor.putInt("helponbonus", 1);
        }
        editor.commit();

    }

    /**
     * Shows a yes/no alert in which only the yes button acts.
     */
    private void clearDataDialog() {

        new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.title_dialog_cleardata).setMessage(R.string.text_dialog_cleardata)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context context = getActivity().getApplicationContext();
                        // getInstance is called before the static clearAll, and release follows
                        // only when clearing succeeds.
                        DatabaseManager.getInstance(context);
                        // The message starts as the failure text and is replaced only on success,
                        // so exactly one toast appears either way.
                        String text = context.getString(R.string.cleardata_unsuccesful);
                        if (DatabaseManager.clearAll(context)) {
                            DatabaseManager.release();
                            text = context.getString(R.string.cleardata_succesful);
                            // After 300 milliseconds the host, which must be SplashActivity, is
                            // marked as not initialised and its init task is started again. The
                            // Handler posts to the looper of the thread that created it.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    ((SplashActivity) getActivity()).isDatabaseInitialised = false;
                                    ((SplashActivity) getActivity()).startInitTask();
                                }
                            }, 300);
                        }
                        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // You clicked NO, do nothing right now
            }
        }).show();
    }

}
