package unnamed;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

/**
 * Placeholder sound: the game's sound data is missing, so each id plays a short tone of its own
 * pitch through javax.sound.sampled where a line opens, and nothing where none does.
 */
public final class Sound {

    public static void play(int id, boolean loop) {
        byte[] tone = new byte[1600];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (byte) (40 * Math.sin(2 * Math.PI * i * (300 + 5 * id) / 16000.0));
        }
        try {
            Clip clip = AudioSystem.getClip();
            clip.open(new AudioFormat(16000, 8, 1, true, false), tone, 0, tone.length);
            clip.addLineListener(event -> {
                if (event.getType() == LineEvent.Type.STOP) {
                    clip.close();
                }
            });
            clip.loop(loop ? Clip.LOOP_CONTINUOUSLY : 0);
        } catch (Exception ex) {
        }
    }
}
