package com.teltelix.passenger.pubnu.pojo;

/**
 * One car type of the realtime reply; nothing reads its fields.
 */
public class PubnubCarTypes {
}
