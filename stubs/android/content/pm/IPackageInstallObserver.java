/*
 * Compile-time stand-in for the hidden framework interface of old Android releases that
 * SystemUtil.installApk hands to PackageManager.installPackage below API 28. android-all 15 lacks
 * it; on such a device the framework's own class is used. Only the called members are here.
 */
package android.content.pm;

/**
 * Stub here is an empty abstract class; the framework's AIDL-generated Stub extends Binder.
 */
public interface IPackageInstallObserver {
    void packageInstalled(String packageName, int returnCode);

    abstract class Stub implements IPackageInstallObserver {
    }
}
