/*
 * Runs PlayActivity on real files outside the normal assertions. The paths go into the intent's
 * PlaybackInformation, and the main looper is stepped by hand, with the title and ELEQ button text
 * printed after each step.
 */
package com.renvodor.sol_musicone_eleq;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

// Not a test: starts PlayActivity on the files in -Dfiles, plays them once round and prints the screen.
@RunWith(RobolectricTestRunner.class)
public class PlayActivityExample {

    @Test
    public void play() {
        PlaybackInformation playbackInformation = new PlaybackInformation();
        for (String path : System.getProperty("files", "").split(",")) {
            // An unset property splits into one empty string, which is skipped along with any
            // other empty entries. Paths are made absolute before use.
            if (!path.isEmpty()) playbackInformation.getVideoFilePath().add(new File(path).getAbsolutePath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra(PlaybackInformation.KEY_PLAYBACK_INFORMATION, playbackInformation);
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.contentsName);
        TextView button = activity.findViewById(R.id.btnELEQOnOff);
        // Runs one step more than there are files. The first idle runs everything already due,
        // including the start of the first file. Each later step runs only the next queued task,
        // such as the player moving on to the next file.
        for (int i = 0; i <= playbackInformation.getVideoFilePath().size(); i++) {
            if (i == 0) shadowOf(Looper.getMainLooper()).idle();
            else shadowOf(Looper.getMainLooper()).runToNextTask();
            System.out.println("playing: " + title.getText() + " | " + button.getText());
        }
    }
}
