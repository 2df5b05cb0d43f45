package com.miratra.dvcs.transport.ssh;

import java.io.PrintStream;

import org.jetbrains.annotations.Nullable;

// The stream that Git SSH connection logging writes to (null: off).
public final class SshLog {
  /**
   * Volatile: a stream set from any thread is seen by all other threads.
   */
  private static volatile PrintStream logStream;

  private SshLog() {
  }

  public static void setLogStream(@Nullable PrintStream stream) {
    logStream = stream;
  }
}
