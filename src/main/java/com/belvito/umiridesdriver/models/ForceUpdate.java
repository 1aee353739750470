package com.belvito.umiridesdriver.models;

/**
 * An entry of Configuration's "ForceUpdates" list. Nothing reads its fields, so it holds none.
 */
public class ForceUpdate {
}
