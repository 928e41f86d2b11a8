package com.calvator.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File helpers.
 */
public class FileUtils
{
    /**
     * Writes the text to the file as UTF-8, replacing what it held.
     */
    public static void writeContents(File file, String contents) throws IOException
    {
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try
        {
            out.write(contents);
        }
        finally
        {
            out.close();
        }
    }
}
