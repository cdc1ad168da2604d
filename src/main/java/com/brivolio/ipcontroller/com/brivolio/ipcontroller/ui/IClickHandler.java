/*
 * Callback that Button.OnClick calls, passing the button itself.
 */
package com.brivolio.ipcontroller.com.brivolio.ipcontroller.ui;

public interface IClickHandler
{
    void onClick(Button button);
}
