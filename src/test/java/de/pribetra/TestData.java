/*
 * Holds a small TLC sample and writes string arrays to files, so that tests can open them from
 * disk.
 */
package de.pribetra;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Small TLC files for the tests.
 */
public class TestData {

    /** Medians: Process Count 101, Rate 2, Load 4 */
    public static final String[] SAMPLE = {
        "ALPHA1, (10:00 to 10:05, 60 s), OS V8.3, ALPHA1, Model ES45",
        "01-DEC-2026",
        "0",
        "Sample Time,[MON.SYST]Process Count,Rate,Load",
        "01-DEC-2026 10:00:00,100,1,2",
        "01-DEC-2026 10:01:00,102,2,4",
        "Column Average,101,2,4,99",
        "01-DEC-2026 10:02:00,101,3,6.5",
    };

    /**
     * Writes each line followed by '\n', the last one included, with FileWriter's platform default
     * charset, and overwrites any file with that name.
     */
    public static File write(File dir, String name, String[] lines) throws IOException {
        File file = new File(dir, name);
        FileWriter out = new FileWriter(file);
        for (int i = 0; i < lines.length; i++)
            out.write(lines[i] + "\n");
        out.close();
        return file;
    }
}
