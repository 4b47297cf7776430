/*
 * Shows the rider's wheelchair-accessible vehicle setting as a single line of text. The line is
 * built from the WavInfo and title that createIntent packs into the intent.
 */
package via.rider.activities.concessions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import via.rider.activities.BaseActivity;
import via.rider.frontend.entity.rider.WavInfo;
import via.rider.util.listformat.ListFormatter;
import zurich.pikmi.R;

/** The rider's special settings (concessions): here the wheelchair-accessible vehicle setting. */
public class ConcessionsActivity extends BaseActivity {

    /**
     * These extra keys must match the keys onCreate reads.
     */
    public static Intent createIntent(Context context, WavInfo wavInfo, String source, String title) {
        return new Intent(context, ConcessionsActivity.class)
                .putExtra("wav_info", wavInfo)
                .putExtra("source", source)
                .putExtra("title", title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        // Null when the activity was started without wav_info; the text is then empty.
        WavInfo wavInfo = (WavInfo) getIntent().getSerializableExtra("wav_info");
        TextView wav = new TextView(this);
        // The view is created in code, so its id is assigned here.
        wav.setId(R.id.tvConcessionsWav);
        // Shows the WAV title, a colon, then the on/off wording from ListFormatter.
        wav.setText(wavInfo == null ? "" : wavInfo.getWavTitle() + ": " + ListFormatter.toOnOff(wavInfo.isWav()));
        setContentView(wav);
    }
}
