package com.renlelio.mkey.sof.entity;

/**
 * Result of a file signing operation.
 */
public class SignDataResultVo extends ResultVo {
}
