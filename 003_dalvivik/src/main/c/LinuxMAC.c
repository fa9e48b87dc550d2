/*
 * LinuxMAC.c
 *
 *	Native part of com.dalvivik.sgms.license.LinuxMAC (libLinuxMAC.so): getMAC(index, address)
 *	copies the 6-byte hardware address of the index-th adapter into address and returns true,
 *	or returns false when there is no such adapter. The loopback and adapters with an all-zero
 *	address are not counted.
 */

#include <jni.h>
#include <string.h>
#include <ifaddrs.h>
#include <net/if.h>
#include <netpacket/packet.h>
#include <sys/socket.h>

JNIEXPORT jboolean JNICALL Java_com_dalvivik_sgms_license_LinuxMAC_getMAC
	(JNIEnv *env, jobject obj, jint index, jbyteArray address)
{
	struct ifaddrs *list = NULL;
	struct ifaddrs *ifa;
	static const unsigned char zero[6] = { 0 };
	jboolean found = JNI_FALSE;
	jint count = 0;

	if (address == NULL || (*env)->GetArrayLength (env, address) < 6 || getifaddrs (&list) != 0)
		return JNI_FALSE;

	for (ifa = list; ifa != NULL; ifa = ifa->ifa_next)
	{
		struct sockaddr_ll *ll;
		if (ifa->ifa_addr == NULL || ifa->ifa_addr->sa_family != AF_PACKET || (ifa->ifa_flags & IFF_LOOPBACK))
			continue;
		ll = (struct sockaddr_ll *) ifa->ifa_addr;
		if (ll->sll_halen != 6 || memcmp (ll->sll_addr, zero, 6) == 0)
			continue;
		if (count++ == index)
		{
			(*env)->SetByteArrayRegion (env, address, 0, 6, (const jbyte *) ll->sll_addr);
			found = JNI_TRUE;
			break;
		}
	}
	freeifaddrs (list);
	return found;
}
