/*
 * Stand-in for the early sound API javax.media.sound.sampled, which no registry serves. It hands
 * on to the JDK's javax.sound.sampled.
 */
package javax.media.sound.sampled;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Opens the device's lines. Stand-ins for a machine with no sound device: -Daudio.input=FILE
 * reads that sound file instead of the microphone, and -Daudio.output=FILE writes the raw bytes
 * into that file instead of the speakers.
 */
public class Mixer
{
    private final javax.sound.sampled.Mixer.Info info;

    Mixer(javax.sound.sampled.Mixer.Info info)
    {
        this.info = info;
    }

    public InputChannel getInputChannel(AudioFormat format, int bufferSize)
        throws AudioUnavailableException
    {
        String file = System.getProperty("audio.input");
        try {
            if (file != null) {
                // Converted to format, so the channel delivers what a capture line would.
                return new InputChannel(javax.sound.sampled.AudioSystem.getAudioInputStream(format,
                    javax.sound.sampled.AudioSystem.getAudioInputStream(new File(file))));
            }
            TargetDataLine line = javax.sound.sampled.AudioSystem.getTargetDataLine(format, info);
            line.open(format, bufferSize);
            line.start();
            return new InputChannel(new AudioInputStream(line));
        } catch (IOException | UnsupportedAudioFileException | LineUnavailableException
                 | IllegalArgumentException e) {
            throw new AudioUnavailableException(e);
        }
    }

    public OutputChannel getOutputChannel(AudioFormat format, int bufferSize)
        throws AudioUnavailableException
    {
        String file = System.getProperty("audio.output");
        try {
            if (file != null) {
                return new OutputChannel(null, new FileOutputStream(file));
            }
            SourceDataLine line = javax.sound.sampled.AudioSystem.getSourceDataLine(format, info);
            line.open(format, bufferSize);
            line.start();
            return new OutputChannel(line, null);
        } catch (IOException | LineUnavailableException | IllegalArgumentException e) {
            throw new AudioUnavailableException(e);
        }
    }
}
