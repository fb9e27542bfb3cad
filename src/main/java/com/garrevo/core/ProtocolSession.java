/*
 * Builds and incrementally parses a text request. Its shape is a command line with space-separated
 * parameters, "Name:value" header lines, a blank line, and a body whose size is given by
 * Content-Length. buildRequest writes command, params, a CmdID header, the other headers and the
 * body into one PacketBuffer. process accepts received chunks split anywhere and moves a state
 * machine from the first line through the headers to the body, carrying partial lines over in
 * lineBuffer. State, headers and totalBytes are never reset, so once a message is done, later
 * process calls consume nothing.
 */
package com.garrevo.core;

import com.garrevo.net.PacketBuffer;
import com.garrevo.net.StringList;
import com.selrivex.devkit.util.LogUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ProtocolSession {

    /**
     * Parse states, advanced in this order by process; BEGIN and COMMAND are handled the same way.
     */
    private static final int STATE_BEGIN = 0;
    private static final int STATE_COMMAND = 1;
    private static final int STATE_HEADER = 2;
    private static final int STATE_BODY = 3;
    private static final int STATE_DONE = 4;

    public String command = "";
    public String cmdId = "";
    public StringList params = new StringList();


    String lastLine = "";
    StringList headerNames = new StringList();
    StringList headerValues = new StringList();

    int state =  STATE_BEGIN;
    int reserved = 0;
    long lastPos = 0;

    public PacketBuffer body = new PacketBuffer();

    /**
     * The chunk being parsed and the read cursor into it; both are replaced on every process call.
     */
    PacketBuffer input = new PacketBuffer();
    int inputPos = 0;

    /**
     * Holds the bytes of a line that no newline has ended yet, so the next chunk can complete it.
     */
    PacketBuffer lineBuffer = new PacketBuffer();

    /**
     * When true, incoming body bytes go to outputFile instead of body, and buildRequest sends
     * contentLength as Content-Length instead of the size of body.
     */
    public boolean writeToFile = false;
    private RandomAccessFile outputFile;
    public long contentLength= 0;
    public long written = 0;
    private boolean started =false;
    /**
     * Body bytes consumed so far; readBody compares this with Content-Length to finish the
     * message.
     */
    public long totalBytes = 0;

    /**
     * buildRequest applies this to each parameter, and it returns the input unchanged.
     */
    public String identity(String p) {
        return p;

    }
    public String getBodyText() {
        return  body.asString() ;
    }



    public void addParam(String p) {
        params.add(p);
    }

    public void addHeader(String name, String value) {
        if(name=="") return;
        // Names and values are parallel lists kept in step; duplicates are kept, and getHeader
        // returns the first match.
        headerNames.add(name);
        headerValues.add(value);
    }

    public void appendBody(String text) {
        body.appendString(text);
    }
    public PacketBuffer buildRequest() {
        // Example: command "SEND", params ["a","b"], empty cmdId, no headers and body "hi" give
        // "SEND a b\nCmdID:1\nContent-Length:2\n\nhi".
        PacketBuffer request =new PacketBuffer();
        request.appendString(command);
        for(int i=0;i<params.size();i++){
            request.appendString(" "+identity(params.get(i)));

        }

        // An empty cmdId is replaced with "1" and stored, so the field keeps that value after the
        // build.
        if (cmdId.equals("")) {
            cmdId = "1";
        }
        request.appendString("\n");
        // CmdID is always written first among the headers, ahead of any added with addHeader.
        request.appendString("CmdID:"+cmdId);
        request.appendString("\n");

        for(int i=0;i<headerNames.size();i++){

            request.appendString(headerNames.get(i)+":"+headerValues.get(i));
            request.appendString("\n");
        }

        if (writeToFile) {
            // In file mode the declared length is contentLength, and any bytes already in body are
            // still appended after the blank line.
            request.appendString("Content-Length:"+contentLength);
            request.appendString("\n");
            request.appendString("\n");

            if (body.length > 0) {
                request.appendBuffer(body);
            }
        } else if (body.getLength() > 0) {
            request.appendString("Content-Length:"+Integer.toString( body.getLength() ));
            request.appendString("\n");

            request.appendString("\n");
            request.appendBuffer(body);
        } else {
            // With no body, one extra newline ends the header block and no Content-Length is sent.
            request.appendString("\n"); // no body
        }
        return request;
    }
    public PacketBuffer process(PacketBuffer buffer, boolean fill) {
        // Each call restarts the cursor at 0 on the new chunk, while the parse state carries over
        // from earlier calls.
        this.input = buffer;
        inputPos = 0;

        PacketBuffer tail = new PacketBuffer();

        LogUtil.log("Receiver", new String(buffer.data));

        // Runs until the chunk is used up or the message completes; when no newline is left,
        // readLine moves the cursor to the end, which ends the loop.
        while (inputPos < this.input.getLength()) {
            if (state == STATE_BEGIN || state == STATE_COMMAND) {
                readFirstLine();
            }
            else if (state == STATE_HEADER) {
                readHeaders();
            }
            else if (state == STATE_BODY) {
                readBody(fill);
            }
            if (state == STATE_DONE) {
                break;
            }
        }
        // With fill true, nothing is returned. Otherwise the bytes after the finished message come
        // back as tail, or an empty buffer if the chunk was fully used, so bytes of a following
        // message are not lost.
        if(fill ) return  null;
        tail.appendFrom(buffer, inputPos, -1);
        return  tail;
    }
    public  void readBody(boolean fill){
        // Content-Length is read again from the parsed headers on every call, and reaching it
        // exactly ends the message.
        long contentLength = getContentLength();
        if(contentLength == totalBytes){
            state = STATE_DONE;
        } else{
            int start = inputPos;
            int end = this.input.getLength();

            int remaining = end-start;
            // Takes no more than the bytes still owed: with Content-Length 10, totalBytes 6 and 20
            // bytes left in the chunk, only 4 are consumed and the other 16 stay for the tail.
            if (contentLength-totalBytes< remaining) {
                remaining = (int)(contentLength-totalBytes);
            }
            // Without an open output file the body is kept in memory, as when writeToFile is off.
            if (writeToFile && outputFile != null) {
                try {
                    // When the whole chunk is body, its backing array is written directly;
                    // otherwise the slice is first copied into a fresh PacketBuffer.
                    if(start == 0 && remaining== this.input.getLength()){
                        outputFile.write(this.input.data);
                    }else{
                        PacketBuffer p=new PacketBuffer();
                        p.appendFrom(this.input, inputPos, remaining);
                        outputFile.write(p.data);
                    }

                } catch (IOException e) {
                    // An I/O error is only printed, and totalBytes and the cursor still advance.
                    e.printStackTrace();
                }
            } else {
                this.body.appendFrom(this.input, inputPos, remaining);
            }
            totalBytes += remaining;
            inputPos = inputPos + remaining;
            if(contentLength == totalBytes){
                state = STATE_DONE;
            }
        }

    }

    public void readFirstLine()
    {
        // Moving to COMMAND first means a first line cut off by the end of the chunk is retried on
        // the next chunk; blank lines before the command are skipped the same way.
        state = STATE_COMMAND;

        String line = readLine();
        if (line == null) return;
        if (line.equals("")) return;
        line.trim();
        StringList items = new StringList();
        // Splits on single spaces. The first piece becomes command, and empty pieces from repeated
        // spaces are left out of params.
        items.split(line,' ');

        command = items.get(0);
        for (int i = 1; i < items.size(); i++)
        {
            String str = items.get(i);
            if (!str.equals(""))
            {
                addParam(str);
            }
        }

        state = STATE_HEADER;
    }
    public void readHeaders()
    {
        // A null line means the chunk ended mid-line, and the next call resumes in the header
        // state.
        String line = readLine();
        if (line == null) return;
        while (line.length() > 0)
        {
            int index = line.indexOf(":");
            if (index < 0)
            {
                // A line without a colon is consumed, and parsing stops for this call while still
                // in the header state.
                return;
            }
            String name = line.substring(0, index);
            String value = line.substring(index + 1).trim();
            addHeader(name, value);
            if (body.getLength() == this.inputPos)
            {
                return;
            }

            line = readLine();
            if (line == null) return;
        }

        // After the blank line, a missing or zero Content-Length means there is no body, so the
        // message is done at once.
        if (getContentLength() == 0)
        {
            state = STATE_DONE;
        }
        else
        {
            state = STATE_BODY;
        }
    }
    public boolean isDone()
    {
        return state == STATE_DONE;
    }

    /**
     * A missing header yields 0, and a non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getIntHeader(String name)
    {
        String text = getHeader(name);

        if (text.length() > 0)
            return (Integer.parseInt(text, 10));
        else
            return 0;
    }

    public int getContentLength()
    {
        return getIntHeader("content-length");
    }
    public String getHeader(String name)
    {
        for (int i = 0; i < headerNames.size(); i++)
        {
            // Names match ignoring case, so "content-length" finds a "Content-Length" header.
            if (headerNames.get(i).equalsIgnoreCase(name))
                return headerValues.get(i).toString();
        }
        return "";
    }
    public int findNewline()
    {
        for (int i = this.inputPos; i < this.input.getLength(); i++)
        {
            // Scans from the cursor for the first LF byte (0x0A) in this chunk and returns -1 when
            // none is left.
            if (input.data[i] == 0x0A)
            {
                return i;
            }
        }


        return -1;
    }

    public String readLine()
    {
        int newLinePos = findNewline();

        if (newLinePos == -1)
        {
            // keep the partial line until the rest of it arrives
            lineBuffer.appendFrom(input, inputPos, -1);
            inputPos = this.input.getLength();
            return null;
        }
        lineBuffer.appendFrom(input, inputPos, newLinePos - inputPos);
        // A trailing CR is dropped so that CRLF and LF endings give the same text; the check runs
        // on the joined line, so a CR left at the end of the previous chunk is removed too.
        if (lineBuffer.length>0 && lineBuffer.data[lineBuffer.length - 1] == 0x0D)
        {
            lineBuffer.length--;
        }
        String line = lineBuffer.asString();
        lineBuffer.clear();

        // The cursor moves past the LF itself.
        inputPos = newLinePos + 1;
        return line;
    }
}
