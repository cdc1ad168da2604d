/*
 * Checks DataSender against a loopback listener on port 13745. A text sent before Connect must not
 * reach the listener. Once connected, five texts are sent and each must arrive as exactly one
 * line; their order is not checked.
 */
package com.brivolio.ipcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSenderTest
{
    @Test
    public void eachTextGivenToSendDataArrivesOnce() throws Exception
    {
        try (ServerSocket receiver = new ServerSocket())
        {
            receiver.setReuseAddress(true);
            receiver.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 13745));
            receiver.setSoTimeout(5000);
            DataSender sender = new DataSender();
            // If this text were delivered, it would fill one of the five lines read below and the
            // comparison would fail.
            sender.SendData("before connecting");
            sender.Connect(InetAddress.getLoopbackAddress());
            try (Socket client = receiver.accept())
            {
                // Polls for up to a second, because isConnected can turn true only some time after
                // accept has returned.
                for (int i = 0; i < 100 && !sender.isConnected(); i++)
                    Thread.sleep(10);
                assertTrue(sender.isConnected());
                List<String> texts = List.of("a", "b", "c", "d", "e");
                texts.forEach(sender::SendData);

                // Makes readLine fail after five seconds instead of hanging if a text never
                // arrives.
                client.setSoTimeout(5000);
                BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
                List<String> received = new ArrayList<>();
                for (String text : texts)
                    received.add(reader.readLine());
                // Sorting drops the order from the comparison; the five lines must still match a
                // to e, with no duplicates.
                received.sort(null);
                assertEquals(texts, received);
            }
        }
    }
}
