// Stand-in for the OpenInstall SDK error type (the local stand-in never fails).
package com.fm.openinstall.model;

public class Error {
}
