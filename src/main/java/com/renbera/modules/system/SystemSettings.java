/*
 * Builds a settings screen that shows the app version, mirrors push-notification registration in a
 * switch, and sends a free-text diagnostic message with an optional reply email. onCreate inflates
 * the layout first, then binds the diagnostic form, because every later view lookup depends on
 * that layout. The switch, details and back-to-search handlers are public methods taking a View,
 * so they can be bound as layout click handlers. Sending validates a non-empty email before
 * logging the message, and each outcome ends in an alert dialog.
 */
package com.renbera.modules.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.renbera.general.BuildConfig;
import com.renbera.general.Log;
import com.renbera.general.LogUtils;
import com.renbera.general.R;
import com.renbera.helpers.DotVersion;
import com.renbera.helpers.messaging.MessageService;
import com.renbera.modules.appsearch.AppSearchActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemSettings extends Activity {
    public static final String TAG = SystemSettings.class.getSimpleName();

    private static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    /**
     * Form views bound in setupDiagnosticMessage; they stay null until onCreate has run it.
     */
    private EditText message;
    private EditText email;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupDiagnosticMessage, since it calls setContentView and the form views
        // exist only afterwards.
        setupWindow();
        setupDiagnosticMessage();
    }

    public void onPushNotificationSettingClick(View view) {
        // Registration and unregistration run off the UI thread, choosing the action from the
        // switch's state after the click.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                MessageService service = MessageService.getInstance();
                Switch pushNotificationsSwitch = findViewById(R.id.setting_push_notifications);

                if (pushNotificationsSwitch.isChecked()) {
                    service.register(getApplicationContext());
                } else {
                    service.unRegister(getApplicationContext());
                }
            }
        });
        thread.start();
    }

    public void onSystemDetailsClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(getString(R.string.settingsCreditUri)));
        startActivity(intent);
    }


    public void onBackToSearchClick(View view) {
        Intent i = new Intent(getApplicationContext(), AppSearchActivity.class);
        // CLEAR_TASK with NEW_TASK drops every activity in the current task, so search becomes the
        // root and Back will not return here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }


    private void setupWindow() {
        setTitle(R.string.systemSettingsTitle);
        setContentView(R.layout.system_settings);

        // The switch-apps row stays visible only when the package name contains the given
        // identifier.
        if (!getApplicationContext().getPackageName().contains("com.aware3.universal")) {
            LinearLayout switchAppsOption = findViewById(R.id.settingsRowSwitchApps);
            switchAppsOption.setVisibility(View.GONE);
        }

        DotVersion dotVersion = new DotVersion(String.valueOf(BuildConfig.VERSION_CODE));

        TextView versionInfoTextView = findViewById(R.id.settingsSystemVersion);
        versionInfoTextView.setText(dotVersion.getVersion());

        // determine if the device is registered for push notifications
        MessageService service = MessageService.getInstance();
        Switch pushNotificationsSwitch = findViewById(R.id.setting_push_notifications);
        String messagingStatus = service.getMessagingStatus(getApplicationContext());
        Log.d(TAG, "PUSH REGISTRATION STATUS: " + messagingStatus);
        // Any status other than STATUS_REGISTERED leaves the switch unchecked.
        pushNotificationsSwitch.setChecked(MessageService.STATUS_REGISTERED.equals(messagingStatus));
    }

    private void setupDiagnosticMessage() {
        message = findViewById(R.id.editIssueText);
        email = findViewById(R.id.editEmailText);
        sendButton = findViewById(R.id.send_button);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailString = email.getText().toString();
                String messageString = message.getText().toString();

                // Validating the form.
                if (!emailString.isEmpty() && !validateEmail(emailString)) {
                    showErrorMessageForEmail();
                    return;
                }

                // An empty message is still sent; the success dialog follows without checking any
                // result from this call.
                LogUtils.logDiagnosticsToInsightOps(messageString, emailString);
                showMessageSentDialog();
            }
        });
    }

    private boolean validateEmail(String emailAddress) {
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailAddress);
        return matcher.find();
    }

    private void showErrorMessageForEmail() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Invalid Email Address");
        dialog.setMessage("Please enter a valid email address.");
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                dialoginterface.dismiss();
            }
        });
        dialog.show();
    }

    private void showMessageSentDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Message Sent!");
        dialog.setMessage("Thank you for your input.");
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                dialoginterface.dismiss();
            }
        });
        dialog.show();
    }
}
