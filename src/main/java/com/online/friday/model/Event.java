/*
 * An empty model type with no fields or behaviour.
 */
package com.online.friday.model;

public class Event {
}
