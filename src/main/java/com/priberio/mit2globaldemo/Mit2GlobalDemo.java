/*
 * Empty public class with no fields or methods, so it holds no behaviour.
 */
package com.priberio.mit2globaldemo;

public class Mit2GlobalDemo {
}
