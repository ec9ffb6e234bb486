package com.ixretra.lazyload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class contains a method used by the image downloader to copy input stream to output stream.
 */
public class ImageUtils {
	
	/**
	 * Copies input steam to output stream
	 * @param is Input stream
	 * @param os output stream
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IllegalArgumentException, IOException
    {
        final int buffer_size = 1024;
        
        if (is == null) 
        {
        	throw new IllegalArgumentException("The input stream cannot be null");
        }
        
        if (os == null) 
        {
        	throw new IllegalArgumentException("The output stream cannot be null");
        }   
        
        // Copies in chunks of at most 1024 bytes. Only the count returned by read is written, so a
        // short final read writes no stale bytes.
        byte[] bytes = new byte[buffer_size];
        int readbytes = 0;
        // Neither stream is flushed or closed here; the caller owns both.
        while(true){
            readbytes = is.read(bytes, 0, buffer_size);
            if(readbytes == -1) //end of stream
                break;
            os.write(bytes, 0, readbytes);
        }
    }       
}
