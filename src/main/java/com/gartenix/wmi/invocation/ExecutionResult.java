/*
 * Background thread that reads a stream line by line until it ends and collects the text, so a
 * process's output can be drained while the caller waits.
 */
package com.gartenix.wmi.invocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ExecutionResult extends Thread {
    private InputStream inputStream;

    private StringBuilder  sb = new StringBuilder();

    public ExecutionResult(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void run() {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader inReader = new BufferedReader(inputStreamReader);
            String inTemp = "";

            while (null != (inTemp = inReader.readLine())) {
                // Line breaks are dropped, so "a\nb" is collected as "ab".
                sb.append(inTemp);
            }

            inReader.close();
        }
        catch (IOException ioException) {
            System.out.println("Exception encountered in ExecutionResult thread.");
        }
    }

    /**
     * Call only after join, since the thread keeps appending until the stream ends; an IOException
     * leaves whatever was collected before it.
     */
    public String getResult() {
        return (sb.toString());
    }
}
