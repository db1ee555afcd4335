package com.calbedor.util;

public class UpdateManager {
}
