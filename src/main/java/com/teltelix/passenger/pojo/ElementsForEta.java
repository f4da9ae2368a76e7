package com.teltelix.passenger.pojo;

import java.io.Serializable;

/**
 * One element of an ETA row; nothing reads its fields.
 */
public class ElementsForEta implements Serializable
{
}
