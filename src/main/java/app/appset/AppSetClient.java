/*
 * Single-method contract whose getTask returns an l_2 value that implementations supply.
 */
package app.appset;

import Sb.l_2;

public interface AppSetClient {

    l_2 getTask();
}
