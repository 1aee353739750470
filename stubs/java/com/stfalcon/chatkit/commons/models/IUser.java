// Stands in for ChatKit's IUser (com.github.stfalcon:chatkit).
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
