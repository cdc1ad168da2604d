/*
 * Callback through which ConnectDialog hands the typed address back to its owner.
 */
package com.brivolio.ipcontroller;

public interface IInputListener
{
    public void onInput(String text);
}
