package com.elraren.longanshop.data.entity;

/**
 * Element type of the changeNickName answer. The caller only checks that the call succeeded, so
 * nothing of the element is read.
 */
public class NicknameResult {
}
