package com.lorbevo.music;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class LyricsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void detailsDialogShowsTheSitesLyricsOrItsNotFoundText() throws Exception {
        File media = temp.newFolder("media");
        StandIn.sample(media, "song0000001", "Quiet Night", "The Band", 200, 5, "top");
        Files.write(new File(media, "song0000001.lyrics").toPath(), "first line\nsecond line".getBytes(StandardCharsets.UTF_8));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInServer server = StandIn.start(activity, media);
        try {
            activity.showDetailsDialog("Quiet Night (Official Video) feat. Someone");
            TextView[] views = lyricsViews(activity);
            StandIn.await(() -> views[1].getText().toString().startsWith("first"));
            assertEquals("The Band - Quiet Night", views[0].getText().toString());
            assertEquals("first line\nsecond line\n\n\n", views[1].getText().toString());

            ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LyricsFragment.class.getName())).dismissNow();
            activity.showDetailsDialog("Unknown title");
            TextView[] missing = lyricsViews(activity);
            StandIn.await(() -> missing[0].getText().toString().equals(activity.getString(R.string.NoTypingEmpiricalModuliWorkloadsTyping)));
            assertEquals(activity.getString(R.string.TheTypedicalKnownHowePlt), missing[1].getText().toString());
        } finally {
            server.stop();
        }
    }

    private static TextView[] lyricsViews(MainActivity activity) throws InterruptedException {
        DialogFragment[] dialog = new DialogFragment[1];
        StandIn.await(() -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LyricsFragment.class.getName())) != null && dialog[0].getView() != null);
        return new TextView[]{dialog[0].getView().findViewById(R.id.gateyoungcolleaguedictionarysole),
                dialog[0].getView().findViewById(R.id.oppositeeventsdevelopmentalmosthighlevel)};
    }
}
