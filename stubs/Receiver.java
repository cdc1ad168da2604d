// Stand-in for the receiver, the PC program that reads the app's lines, which is not part of this
// project: it listens on TCP port 13745 of this machine and prints each line it receives as it
// arrives, taking one connection after another, until stopped. Run: java stubs/Receiver.java

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

public class Receiver
{
    public static void main(String[] args) throws IOException
    {
        try (ServerSocket server = new ServerSocket(13745))
        {
            System.out.println("Listening on port 13745");
            while (true)
            {
                try (Socket client = server.accept();
                     BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream())))
                {
                    System.out.println("Connected: " + client.getRemoteSocketAddress());
                    for (String line = in.readLine(); line != null; line = in.readLine())
                        System.out.println(line);
                    System.out.println("Disconnected");
                }
            }
        }
    }
}
