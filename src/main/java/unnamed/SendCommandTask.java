/*
 * Sends one command over a ConnectionState and returns the reply lines read back, as a Callable
 * for an executor. Under the connection's ioLock it can send a prompt first, then appends a
 * carriage return if missing. It then logs, writes and flushes the command and reads lines with
 * readLines(-1). state reads 5 during the call and 0 afterwards.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class SendCommandTask implements Callable {

    public final ConnectionState connection;
    public final String command;
    public final String prompt;

    public SendCommandTask(ConnectionState stateparam, String command, String prompt) {
        this.connection = stateparam;
        this.command = command;
        this.prompt = prompt;
    }

    @Override
    public final Object call() {
        ConnectionState state = connection;
        String command = this.command;
        String prompt = this.prompt;
        
					// Set before taking the lock, so it already reads 5 while this task waits for
					// another holder of ioLock.
					state.state = 5;
					String[] strings = null;
					synchronized (state.ioLock) {
						// A stopping connection gets nothing written, and the call returns null.
						if (state.stopping) {
								state.state = 0;
								return null;
						}
						try {
								if (prompt != null) {
									state.sendPrefix(state.prefixOf(prompt), prompt);
								}
								if (!command.endsWith("\r")) {
										command = command.concat("\r");
								}
								state.logger.logLine(command, true);
								// getBytes uses the platform default charset.
								state.output.write(command.getBytes());
								state.output.flush();
								strings = state.readLines(-1);
							} catch (IOException e) {
							} catch (Throwable t) {
							ErrorReporter.logThrowable(t);
						}
					}
					state.state = 0;
					return strings;
				}
}
