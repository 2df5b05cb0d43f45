/*
 * Collects hashed identifiers of the current machine: on Windows the system volume name, the
 * product id and the machine GUID, on macOS the platform UUID reported by ioreg, and elsewhere the
 * first machine-id or hostid file that is long enough. Each raw value needs at least MIN_SIZE
 * bytes. Accepted values are hashed with SHA-512, cut to their first MIN_SIZE bytes and encoded by
 * NumberEncoder. They are stored as MachineIdEntry objects under short source names, in name
 * order. When nothing is found, the fallback records whether the code is running under WSLg or has
 * no identifier at all.
 */
package norterex;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.KnownFolders;
import com.sun.jna.platform.win32.Shell32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MachineId {
  private final List machineIds;
  @Nullable private final MachineIdFallback fallback;

  public static MachineId create() {
    List result = new ArrayList();
    MachineIdFallback fallback = null;

    if (Platform.isWindows()) {
      // An unreadable or too-short value is skipped, so any subset of these sources may end up in
      // the list.
      addRegistryIdentifier("wvi", readWindowsVolumeId(), result, MIN_SIZE);
      addRegistryIdentifier("wpi", readRegistryValue("SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", "ProductID"), result, MIN_SIZE);
      addRegistryIdentifier("wmg", readRegistryValue("SOFTWARE\\Microsoft\\Cryptography", "MachineGuid"), result, MIN_SIZE);
    } else if (Platform.isMac()) {
      addRegistryIdentifier("mui", readIoregUuid(), result, MIN_SIZE);
    } else {
      addIdentifier("umi", readLinuxIdentifier(MIN_SIZE), result, MIN_SIZE);

      // The WSL driver directory is only examined when no Linux identifier was found.
      if (result.isEmpty() && Files.isDirectory(Paths.get("/usr/lib/wsl/drivers"))) { //$NON-NLS-1$
        fallback = MachineIdFallback.noMachineIdWSLg;
      }
    }

    if (result.isEmpty() && fallback == null) {
      fallback = MachineIdFallback.noMachineId;
    }

    // Sorting by name makes the order independent of the order of insertion; on Windows it becomes
    // wmg, wpi, wvi.
    result = CollectionUtil.sorted(result, Comparator.comparing((MachineIdEntry entry) -> entry.name));

    return new MachineId(result, fallback);
  }

  public static String hashIdentifier(byte[] value, int minSize) {
    MessageDigest digest = newSha512Digest();

    digest.update(value);
    byte[] hash = digest.digest();

    // SHA-512 yields 64 bytes, and min(64, 12) keeps the first 12 of them as a non-negative
    // magnitude for the encoder.
    return NumberEncoder.encode(new BigInteger(1, hash, 0, Math.min(hash.length, minSize))).getText();
  }

  private MachineId(@NotNull List machineIds, @Nullable MachineIdFallback fallback) {
    // List.copyOf makes an unmodifiable copy, so callers of getMachineIds cannot change the
    // identifiers.
    this.machineIds = List.copyOf(machineIds);
    this.fallback = fallback;
  }

  @NotNull
  public List getMachineIds() {
    return machineIds;
  }

  @Nullable
  public MachineIdFallback getFallback() {
    return fallback;
  }

  private static void addRegistryIdentifier(@NotNull String name, @Nullable String value, @NotNull List result, int minSize) {
    addIdentifier(name, value != null ? value.getBytes(StandardCharsets.UTF_8) : null, result, minSize);
  }

  private static void addIdentifier(@NotNull String name, @Nullable byte[] value, @NotNull List result, int minSize) {
    // Values shorter than minSize are dropped, so an empty volume id is never added.
    if (value == null || value.length < minSize) {
      return;
    }

    String hash = value.length > 0 ? hashTo12(value) : "0";

    result.add(new MachineIdEntry(name, hash));
  }

  private static String hashTo12(byte[] value) {
    return hashIdentifier(value, MIN_SIZE);
  }

  @Nullable
  private static String readRegistryValue(String path, String name) {
    if (!Platform.isWindows()) {
      return null;
    }

    try {
      return Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, path, name);
    } catch (Win32Exception e) {
      return null;
    }
  }

  @Nullable
  private static String readIoregUuid() {
    try {
      ProcessBuilder directoryBuilder = new ProcessBuilder("ioreg", "-rd1", "-c", "IOPlatformExpertDevice");

      Process process = directoryBuilder.start();
      // The command's standard output is read as UTF-8 and then searched line by line.
      String result = new String(StreamUtil.readAll(process.getInputStream()), StandardCharsets.UTF_8);

      String[] lines = result.split("\n");
      // Matches a whole line of the form "IOPlatformUUID" = "value" and captures the quoted value.
      Pattern pattern = Pattern.compile("\\s*\"IOPlatformUUID\"\\s*=\\s*\"([^\"]*)\"\\s*");

      for (String line : lines) {
        Matcher matcher = pattern.matcher(line);

        if (!matcher.matches()) {
          continue;
        }

        if (matcher.groupCount() < 1) {
          continue;
        }

        return matcher.group(1);
      }
    } catch (IOException e) {
      return null;
    }

    return null;
  }

  @Nullable
  private static byte[] readLinuxIdentifier(int minSize) {
    byte[] result;

    // The first file that can be read and holds at least minSize bytes wins; its raw bytes, not
    // trimmed text, are hashed.
    result = readFileIdentifier("/var/lib/dbus/machine-id", minSize); //$NON-NLS-1$
    if (result != null) {
      return result;
    }

    result = readFileIdentifier("/etc/machine-id", minSize); //$NON-NLS-1$
    if (result != null) {
      return result;
    }

    result = readFileIdentifier("/etc/hostid", minSize); //$NON-NLS-1$
    if (result != null) {
      return result;
    }

    return null;
  }

  @Nullable
  private static byte[] readFileIdentifier(String location, int minSize) {
    try {
      byte[] value = Files.readAllBytes(Paths.get(location));

      if (value.length < minSize) {
        return null;
      }

      return value;
    } catch (IOException e) {
      return null;
    }
  }

  private static MessageDigest newSha512Digest() {
    try {
      return MessageDigest.getInstance("SHA-512"); //$NON-NLS-1$
    } catch (NoSuchAlgorithmException e) {
      // Any failure to obtain SHA-512 is rethrown unchecked.
      throw new UncheckedException(e);
    }
  }

  @Nullable
  private static String readWindowsVolumeId() {
    String volumeName = readWindowsVolumeName();
    if (volumeName == null) {
      return null;
    }

    /* A volume name containing "0000-0000" is not used as identifier. */

    if (volumeName.contains("0000-0000")) { //$NON-NLS-1$
      // The empty result is shorter than MIN_SIZE and is therefore skipped by addIdentifier.
      return "";
    }

    return volumeName;
  }

  @Nullable
  private static String readWindowsVolumeName() {
    String windowsDirectory = Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_Windows);
    if (windowsDirectory == null) {
      return null;
    }
    if (windowsDirectory.length() < 3) {
      return null;
    }

    // For example, a Windows folder of C:\Windows yields the root C:\ required by
    // GetVolumeNameForVolumeMountPoint.
    String windowsVolumeRoot = windowsDirectory.substring(0, 3); // drive root including the trailing '\'
    char[] volumeName = new char[64];

    Kernel32 kernel32 = Kernel32.INSTANCE;
    if (!kernel32.GetVolumeNameForVolumeMountPoint(windowsVolumeRoot, volumeName, volumeName.length)) {
      return null;
    }

    // Native.toString stops at the first NUL character in the 64-character buffer.
    return Native.toString(volumeName);
  }

  private static final int MIN_SIZE = 12;
}
