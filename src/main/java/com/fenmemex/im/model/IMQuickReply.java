package com.fenmemex.im.model;

/**
 * Quick replies offered in a chat; carried on IMMessage and not read yet.
 */
public class IMQuickReply {
}
