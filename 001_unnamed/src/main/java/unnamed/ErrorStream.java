/*
 * Collects bytes written to it, and a background thread checks every 3 seconds whether any text
 * has accumulated. If it has, the text goes to Logger.logError as an uncaught-exception message
 * and the buffer is emptied.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ErrorStream extends ByteArrayOutputStream {
    public ErrorStream() {
        new Thread() {
            public final void run() {
            	try{
                while(true)
                    try {
                        Thread.sleep(3000L);
                        // count is the inherited number of buffered bytes.
                        if(count > 0)
                            flush();
                    } catch(Exception x) {
                        x.printStackTrace();
                    }
            	}catch(RuntimeException rt){
            		rt.printStackTrace();
            	}
            }
        }.start();
    }
    
    public final void flush() throws IOException {
        String msg;
        if(!StringUtils.isBlank(msg = toString()))
            Logger.logError("Uncaught Exception: " + msg);
        // Clearing after logging stops the same text from being reported again on the next tick.
        reset();
        super.flush();
    }
}
