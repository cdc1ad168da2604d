package com.brivolio.ipcontroller;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends text lines over TCP port 13745; each connect and each send runs on a new thread.
 */
public class DataSender
{
    private String LastData;

    private InetAddress ip;
    private InetAddress lastConnected;
    private Socket socket;

    public void Connect(InetAddress ip)
    {
        this.ip = ip;
        ConnectThread thread = new ConnectThread();
        thread.start();
    }

    public void SendData(String data)
    {
        // Each MessageThread takes LastData when it is made, so it sends the text given here.
        LastData = data;
        if(socket!=null)
        {
            MessageThread messageThread = new MessageThread();
            messageThread.start();
        }
        else
        {
            Log.e("DataSender", "Connection Lost");
        }
    }

    public boolean isConnected() {
        Socket socket = this.socket;
        // isConnected stays true after the peer closes; a failed write closes the socket, and so
        // a dropped link is noticed here.
        return socket!=null && socket.isConnected() && !socket.isClosed();
    }

    class ConnectThread extends Thread
    {
        @Override
        public void run() {
            try {
                Socket socket = new Socket();
                socket.setKeepAlive(true);
                // Ten-second connect timeout; on failure the previous socket, if any, remains in
                // use.
                socket.connect(new InetSocketAddress(ip, 13745),10000);
                Socket replaced = DataSender.this.socket;
                DataSender.this.socket = socket;
                DataSender.this.socket.setKeepAlive(true);
                lastConnected = ip;
                if(replaced!=null)
                    replaced.close();
            } catch (IOException e) {
                Log.d("DataSender","Error connecting: "+e.getMessage());
            }
        }
    }

    class MessageThread extends Thread
    {
        private final String data = LastData;

        @Override
        public void run() {
            if(DataSender.this.socket!=null)
            {
                try
                {
                    OutputStream outputStream = socket.getOutputStream();
                    // Autoflush makes println push each message out at once, one line per message.
                    PrintWriter printWriter = new PrintWriter(outputStream,true);

                    // One writer at a time, so lines from several threads do not interleave.
                    synchronized (DataSender.this)
                    {
                        printWriter.println(data);
                    }
                    // PrintWriter keeps write errors to itself; after a failed write, closing the
                    // stream closes the socket it was written to.
                    if(printWriter.checkError())
                        outputStream.close();
                    else
                        Log.d("DataSender","Sended: "+data);
                }
                catch (IOException e)
                {
                    Log.e("DataSender","No output stream");
                }

            }
            else
            {
                Log.e("DataSender","Connection Lost");
            }

        }
    }
}
