/*
 * A background thread reads an adapter's input stream one byte at a time and turns it into replies
 * for other threads. In line mode, bytes build lines and lines build a reply. A '>' byte, a full
 * reply or a timeout while a reply is awaited closes it into completedReplies and notifies
 * replyLock, and drainReplies joins those into one string. In raw mode each byte goes into
 * pendingBytes, which readByte, readByteBlocking and discardBuffer consume. The connection's
 * monitor is attached with the socket, output and 2500L before each read and detached after it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.soltetec.torque.pid.PID;

public final class StreamReaderThread extends Thread {

    public final ConnectionState connection;
    public final InputStream input;
    /**
     * Notified each time a reply is closed so a waiting thread can wake; nothing in this class
     * waits on it.
     */
    public final Object replyLock = new Object();
    /**
     * Raw-mode bytes as Integers in a synchronized list: run appends at the end, and the read
     * methods take from the front.
     */
    public final List pendingBytes;
    public final StringBuilder lineBuffer;
    public final ArrayList currentReply;
    public final ArrayList replies;
    public boolean paused;
    public long lastTime;
    /**
     * In line mode a reply is closed once it holds this many lines, except for protocols 10 and
     * 15, where each line is closed on its own.
     */
    public int maxLinesPerReply;
    /**
     * The last value read from the stream; drainReplies resets it to -1.
     */
    public int lastByte;
    public String lastLine;
    public boolean stopped;
    public String errorMessage;
    /**
     * Finished replies as String arrays, oldest first. Every access is synchronized on the list
     * itself, because run adds to it while other callers drain it.
     */
    public final ArrayList completedReplies;
    public boolean finished;
    public int[] lastValues;

    public StreamReaderThread(ConnectionState connection, InputStream stream) {
        paused = false;
        lastTime = 0L;
        maxLinesPerReply = 250;
        lastLine = "";
        stopped = false;
        errorMessage = "";
        finished = false;
        lastValues = new int[0];
        pendingBytes = Collections.synchronizedList(new ArrayList());
        lineBuffer = new StringBuilder(256);
        currentReply = new ArrayList(10);
        replies = new ArrayList(100);
        completedReplies = new ArrayList(100);
        this.connection = connection;
        input = stream;
        maxLinesPerReply = 250;
    }

    public static boolean isStopped(StreamReaderThread thread) {
        return thread.stopped;
    }

    /**
     * The readLoop label lets a byte handler jump back with consecutiveNoData reset to 0. Only a
     * byte that is not CR, LF or -1 (in raw mode, any byte) does that, so the counter counts -1
     * reads since the last such byte. The inner loop exits only once stopped is set, and the break
     * then ends the thread.
     */
    @Override
    public final void run() {
        InputStream stream = input;
        errorMessage = "";
        while(!stopped) {
            currentReply.clear();
            lineBuffer.delete(0, lineBuffer.length());
            paused = false;
            readLoop:
            while(true)
            {
                int consecutiveNoData = 0;
                while(!stopped)
                {
                    connection.monitor.attach(true, connection.socket, connection.output, 2500L);
                    int curVal1;
                    try
                    {
                        // A closed connection detaches the monitor and ends the thread at once
                        // without setting stopped.
                        if(connection.closed)
                        {
                            connection.monitor.attach(false, null, null, 0L);
                            return;
                        }
                        // While paused, the thread polls every 100 ms before reading.
                        while(paused)
                        {
                            try
                            {
                                Thread.sleep(100L);
                            }
                            catch(InterruptedException e) { }
                        }
                        curVal1 = stream.read();
                        lastByte = curVal1;
                        connection.monitor.attach(false, null, null, 0L);
                    }
                    catch(Throwable throwable) {
                        String s = throwable.getMessage();
                        errorMessage = (new StringBuilder()).append(s).append(" ").append(throwable.getClass().getName()).toString();
                        connection.monitor.attach(false, null, null, 0L);
                        stopped = true;
                        paused = false;
                        curVal1 = -1;
                    }
                    if(stopped)
                        continue;

                    // In line mode every byte other than LF (10), CR (13) and -1 is line content
                    // or the prompt.
                    if(!connection.rawMode) {
                        if(curVal1 != 10 && curVal1 != 13 && curVal1 != -1)
                        {
                            // '>' is the adapter prompt: the reply collected so far is complete
                            if(curVal1 == 62)
                            {
                                // A line with no trailing line end is still kept and logged as
                                // partial. The reply is then closed even if it holds no lines.
                                if(lineBuffer.length() > 0)
                                {
                                    lastLine = lineBuffer.toString().trim();
                                    connection.logger.logLine((new StringBuilder()).append("(partial line): ").append(lineBuffer.toString()).toString(), false);
                                    currentReply.add(lastLine);
                                }
                                try
                                {
                                    synchronized(completedReplies) { completedReplies.add(((String[])currentReply.toArray(new String[currentReply.size()]))); }
                                }
                                catch(Throwable throwable1)
                                {
                                    ErrorReporter.logThrowable(throwable1);
                                }
                                synchronized(replyLock)
                                {
                                    replyLock.notify();
                                }
                                currentReply.clear();
                            } else if(curVal1 > 9) {
                                lineBuffer.append((char)curVal1);
                            }
                            continue readLoop;
                        }

                        if(curVal1 == -1)
                        {
                            consecutiveNoData++;
                            try
                            {
                                Thread.sleep(10L);
                            }
                            catch(Throwable throwable2) { }
                            // Each -1 read is followed by a 10 ms sleep, so 851 in a row take at
                            // least 8.5 seconds. That ends the thread as a lost connection,
                            // counting the error once per connection.
                            if(consecutiveNoData > 850)
                            {
                                if(!connection.connectionLost)
                                {
                                    AdapterManager.errorCount++;
                                    connection.connectionLost = true;
                                }
                                if(errorMessage == null || errorMessage.length() == 0)
                                    errorMessage = "End of stream reached(a)";
                                stopped = true;
                            }
                            // Past 350 misses, while the connection awaits a reply and some lines
                            // have arrived, a timeout is forced and the lines gathered so far are
                            // closed as a reply.
                            if(connection.isWaitingForReply() && consecutiveNoData > 350 && currentReply.size() > 0)
                            {
                                ConnectionState.forceTimeout(connection);
                                AppState.logger.addLogLine("TIMEOUT waiting for reply");
                                synchronized(completedReplies) { completedReplies.add(((String[])currentReply.toArray(new String[currentReply.size()]))); }
                                synchronized(replyLock)
                                {
                                    replyLock.notify();
                                }
                                currentReply.clear();
                            }
                            continue;
                        }

                        // CR or LF ends a line. Empty or whitespace-only lines are dropped, so a
                        // CR LF pair adds only one line.
                        if(lineBuffer.length() > 0)
                        {
                            if(ErrorReporter.debugEnabled)
                            {
                                if(currentReply.size() == 0)
                                    connection.logger.logLine(" " + lineBuffer.toString(), false);
                                else
                                    connection.logger.logLine("+" + lineBuffer.toString(), false);
                            }
                            lastLine = lineBuffer.toString().trim();
                            if(lastLine.length() > 0)
                            {
                                currentReply.add(lastLine);
                                int protocol = connection.protocol;
                                // For protocols 10 and 15 each line becomes its own reply without
                                // notifying replyLock. Other protocols gather lines until the
                                // prompt or maxLinesPerReply.
                                if(protocol == 15 || protocol == 10)
                                {
                                    synchronized(completedReplies) { completedReplies.add(((String[])currentReply.toArray(new String[currentReply.size()]))); }
                                    currentReply.clear();
                                } else {
                                    // With the default 250, the 250th line closes the reply and
                                    // notifies waiters, and the next line starts a new one.
                                    if(currentReply.size() >= maxLinesPerReply)
                                    {
                                        synchronized(completedReplies) { completedReplies.add(((String[])currentReply.toArray(new String[currentReply.size()]))); }
                                        synchronized(replyLock)
                                        {
                                            replyLock.notify();
                                        }
                                        currentReply.clear();
                                    }
                                }
                            }
                        }
                        lineBuffer.delete(0, lineBuffer.length());
                        continue;
                    }

                    // In raw mode, 351 misses in a row (at least 3.5 seconds of 10 ms sleeps) end
                    // the thread and count one error without setting connectionLost.
                    if(curVal1 == -1) {
                        consecutiveNoData++;
                        try
                        {
                            Thread.sleep(10L);
                        }
                        catch(Throwable throwable3) { }
                        if(consecutiveNoData > 350)
                        {
                            if(errorMessage == null || errorMessage.length() == 0)
                                errorMessage = "End of stream reached(b)";
                            AdapterManager.errorCount++;
                            stopped = true;
                        }
                    }
                    if(curVal1 != -1) {
                        pendingBytes.add(curVal1);
                        continue readLoop;
                    }
                }
                break;
            }
        }
    }

    /**
     * Empties completedReplies, joining all their lines with Helpers.concatTwo, oldest first;
     * returns "" when there are none. Also sets lastByte to -1.
     */
    public final String drainReplies() {
        String result = "";
        synchronized(completedReplies) {
            while(completedReplies.size() > 0) {
                String[] strings = (String[])completedReplies.remove(0);
                for(String line : strings)
                    result = Helpers.concatTwo(result, line);
            }

            lastByte = -1;
            completedReplies.clear();
        }
        return result;
    }

    /**
     * Throws away queued raw bytes and logs each batch through DialogUtils.toHexByte. After a
     * batch, j = 3 allows three more checks once the queue looks empty, so late bytes are caught
     * too. It sleeps 70 ms only while bytes remain, and i caps the passes near 100. Returns false
     * when the queue is empty on entry.
     */
    public final boolean discardBuffer() {
        boolean isDiscarded = false;
        int i = 100;
        int j = 0;
        while((pendingBytes.size() > 0 && i-- > 0) || (j-- > 0 && i-- > 0)) {
            int totalBytes = pendingBytes.size();
            if(totalBytes > 0) {
                String prevStatus = "";
                for(int k = 0; k < totalBytes && pendingBytes.size() > 0; k++) 
                    prevStatus = Helpers.newBuilder(prevStatus).append(DialogUtils.toHexByte(((Integer)pendingBytes.remove(0)).intValue())).append(" ").toString();

                connection.logger.addLogLine((new StringBuilder()).append("Emptied buffer of ").append(totalBytes).append(" bytes!: ").append(prevStatus).toString());
                j = 3;
            }
						
            if(pendingBytes.size() > 0) {
                try {
                    Thread.sleep(70L);
                } catch(InterruptedException e) { }
            }
            isDiscarded = true;
        }
				
        return isDiscarded;
    }

    /**
     * Waits for a raw byte with sleeps of 1, 2, up to 55 ms, about 1.54 seconds in all, then
     * returns -1 if none came. Throws IOException as soon as the reader has stopped while the
     * queue is empty; bytes already queued are still returned after a stop.
     */
    public final int readByte() throws IOException {
        int timer = 0;
        while(pendingBytes.size() == 0 && timer < 55) {
            timer++;
            try {
                Thread.sleep(timer);
            } catch(InterruptedException interruptedexception) { }
						
            if(stopped)
                throw new IOException((new StringBuilder()).append("Stream ended8c: ").append(errorMessage).toString());
        }

        if(pendingBytes.size() == 0)
            return -1;

        Integer integer = (Integer)pendingBytes.remove(0);
        if(integer == null) {
            return -1;
        } else {
            return integer.intValue();
        }
    }

    /**
     * Waits with no time limit, with sleeps growing by 1 ms per pass up to 20 ms. Queued bytes are
     * taken before stopped is checked, so they are still delivered. The only way out without a
     * byte is the reader stopping, which throws IOException.
     */
    public final int readByteBlocking() throws IOException {
        int i = 0;
        do {			
				    if(pendingBytes.size() != 0)
				        return ((Integer)pendingBytes.remove(0)).intValue();
								
            if(i < 20)
                i++;
								
            try {
                Thread.sleep(i);
            } catch(InterruptedException interruptedexception) { }
						
            if(stopped)
                break;
        } while(true);
				
        throw new IOException((new StringBuilder()).append("Stream ended3: ").append(errorMessage).toString());
    }

    /**
     * Hands the next reply to the connection's ResponseParser, which reads and decodes it (for a
     * PID, or by the PID number in the reply when pid is null).
     */
    public final void expectReply(PID pid, String[] lines, int restartPidId) {
        connection.parser.parseEcuResponse(pid, lines, restartPidId);
    }
}
