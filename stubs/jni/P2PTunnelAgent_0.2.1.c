/*
 * Stand-in for libP2PTunnelAgent_0.2.1, the P2P tunnel library behind
 * com.fenbevel.p2ptunnel.Agent. It leaves out the P2P network: the agent
 * reaches the gateway's service at destiphost:destport on this machine
 * directly and forwards 127.0.0.1:mapport to it. The encryption key, the
 * authorization string and the password are passed by unread.
 * Status goes to the Status Server as "1:<status>:<cause>|" (P2P status)
 * and "2:<port>:<state>|" (socket status).
 */
#include <jni.h>
#include <pthread.h>
#include <errno.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

/* MainActivity's JNI_P2P_STATUS_* and SOCKET_CONNECT_* values */
#define P2P_NOT_INIT		(-1)
#define P2P_CONNECTING		1
#define P2P_WRONG_DID		3
#define P2P_CONNECT_FAIL	5
#define P2P_CONNECTED		7
#define SOCKET_LISTENING	1

#define MAX_CONNS	16

struct conn {
	int used, done;
	int a, b;		/* accepted and gateway sockets, -1 when closed */
	pthread_t t;
};

static pthread_mutex_t ctl_lock = PTHREAD_MUTEX_INITIALIZER;	/* start/stop */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;	/* state below */
static volatile int agent_state;
static volatile int p2p_state = P2P_NOT_INIT;
static int stopping;
static int have_thread;
static pthread_t agent_thread;
static int status_fd = -1, probe_fd = -1, listen_fd = -1;
static struct conn conns[MAX_CONNS] = {
	[0 ... MAX_CONNS - 1] = { .a = -1, .b = -1 }
};

static char *did, *dest_host, *ss_host;
static int valid_did;
static unsigned short map_port, dest_port, ss_port;

/* Keeps fd in *slot so stopAgent can shut it down; fails once stopping. */
static int reg(int *slot, int fd)
{
	int ok;

	pthread_mutex_lock(&lock);
	ok = !stopping;
	*slot = ok ? fd : -1;
	pthread_mutex_unlock(&lock);
	if (!ok)
		close(fd);
	return ok ? 0 : -1;
}

static void unreg_close(int *slot)
{
	int fd;

	pthread_mutex_lock(&lock);
	fd = *slot;
	*slot = -1;
	pthread_mutex_unlock(&lock);
	if (fd >= 0)
		close(fd);
}

/* Connects to host (IPv4 numbers):port with the socket kept in *slot;
 * returns 0 or an errno. */
static int tcp_connect(const char *host, unsigned short port, int *slot)
{
	struct sockaddr_in sa;
	int fd, err;

	memset(&sa, 0, sizeof(sa));
	sa.sin_family = AF_INET;
	sa.sin_port = htons(port);
	if (host == NULL || inet_pton(AF_INET, host, &sa.sin_addr) != 1)
		return EHOSTUNREACH;
	fd = socket(AF_INET, SOCK_STREAM, 0);
	if (fd < 0)
		return errno;
	if (reg(slot, fd) < 0)
		return ECANCELED;
	if (connect(fd, (struct sockaddr *)&sa, sizeof(sa)) == 0)
		return 0;
	err = errno;
	unreg_close(slot);
	return err;
}

static int send_all(int fd, const char *p, size_t n)
{
	ssize_t w;

	while (n > 0) {
		w = send(fd, p, n, MSG_NOSIGNAL);
		if (w < 0 && errno == EINTR)
			continue;
		if (w <= 0)
			return -1;
		p += w;
		n -= w;
	}
	return 0;
}

/* Sends "code:a:b|" to the Status Server; nothing once stopping. */
static void report(int code, int a, int b)
{
	char msg[48];
	int n = snprintf(msg, sizeof(msg), "%d:%d:%d|", code, a, b);

	pthread_mutex_lock(&lock);
	if (!stopping) {
		if (code == 1)
			p2p_state = a;
		if (status_fd >= 0)
			send(status_fd, msg, n, MSG_NOSIGNAL | MSG_DONTWAIT);
	}
	pthread_mutex_unlock(&lock);
}

/* Copies both ways between c->a and c->b until either side closes. */
static void *conn_main(void *arg)
{
	struct conn *c = arg;
	struct pollfd pf[2];
	char buf[8192];
	ssize_t n;
	int i;

	if (tcp_connect(dest_host, dest_port, &c->b) != 0)
		goto out;
	pf[0].fd = c->a;
	pf[1].fd = c->b;
	pf[0].events = pf[1].events = POLLIN;
	for (;;) {
		if (poll(pf, 2, -1) < 0) {
			if (errno == EINTR)
				continue;
			break;
		}
		for (i = 0; i < 2; i++) {
			if (!pf[i].revents)
				continue;
			n = recv(pf[i].fd, buf, sizeof(buf), 0);
			if (n < 0 && errno == EINTR)
				continue;
			if (n <= 0 || send_all(pf[1 - i].fd, buf, n) < 0)
				goto out;
		}
	}
out:
	unreg_close(&c->a);
	unreg_close(&c->b);
	pthread_mutex_lock(&lock);
	c->done = 1;
	pthread_mutex_unlock(&lock);
	return NULL;
}

/* Joins finished connection threads, or all of them when all is set. */
static void reap(int all)
{
	int i, join;

	for (i = 0; i < MAX_CONNS; i++) {
		pthread_mutex_lock(&lock);
		join = conns[i].used && (all || conns[i].done);
		pthread_mutex_unlock(&lock);
		if (join) {
			pthread_join(conns[i].t, NULL);
			conns[i].used = 0;
		}
	}
}

static int open_listener(void)
{
	struct sockaddr_in sa;
	int fd, err, on = 1;

	fd = socket(AF_INET, SOCK_STREAM, 0);
	if (fd < 0)
		return errno;
	setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &on, sizeof(on));
	memset(&sa, 0, sizeof(sa));
	sa.sin_family = AF_INET;
	sa.sin_port = htons(map_port);
	sa.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	if (bind(fd, (struct sockaddr *)&sa, sizeof(sa)) < 0
			|| listen(fd, 8) < 0) {
		err = errno;
		close(fd);
		return err;
	}
	return reg(&listen_fd, fd) < 0 ? ECANCELED : 0;
}

static void *agent_main(void *arg)
{
	int err, fd, i;

	(void)arg;
	err = tcp_connect(ss_host, ss_port, &status_fd);
	if (err != 0 && err != ECANCELED)
		fprintf(stderr, "P2PTunnelAgent: no Status Server at %s:%u\n",
				ss_host ? ss_host : "(null)", ss_port);
	report(1, P2P_CONNECTING, 0);
	if (!valid_did) {
		report(1, P2P_WRONG_DID, 0);
		goto out;
	}
	/* one connection to see that the gateway's service answers */
	err = tcp_connect(dest_host, dest_port, &probe_fd);
	unreg_close(&probe_fd);
	if (err == 0)
		err = open_listener();
	if (err != 0) {
		report(1, P2P_CONNECT_FAIL, err);
		goto out;
	}
	report(1, P2P_CONNECTED, 0);
	report(2, map_port, SOCKET_LISTENING);
	for (;;) {
		fd = accept(listen_fd, NULL, NULL);
		if (fd < 0) {
			if (errno == EINTR || errno == ECONNABORTED)
				continue;
			break;	/* stopAgent shut the listener down */
		}
		reap(0);
		for (i = 0; i < MAX_CONNS && conns[i].used; i++)
			;
		if (i == MAX_CONNS) {
			close(fd);
			continue;
		}
		conns[i].used = 1;
		conns[i].done = 0;
		if (reg(&conns[i].a, fd) < 0
				|| pthread_create(&conns[i].t, NULL, conn_main, &conns[i]) != 0) {
			unreg_close(&conns[i].a);
			conns[i].used = 0;
		}
	}
out:
	unreg_close(&listen_fd);
	reap(1);
	unreg_close(&status_fd);
	agent_state = 0;
	return NULL;
}

static char *dup_string(JNIEnv *env, jstring s)
{
	const char *p;
	char *r;

	if (s == NULL)
		return NULL;
	p = (*env)->GetStringUTFChars(env, s, NULL);
	if (p == NULL)
		return NULL;
	r = strdup(p);
	(*env)->ReleaseStringUTFChars(env, s, p);
	return r;
}

/* Called with ctl_lock held. */
static void stop_locked(void)
{
	int i;

	pthread_mutex_lock(&lock);
	stopping = 1;
	if (status_fd >= 0)
		shutdown(status_fd, SHUT_RDWR);
	if (probe_fd >= 0)
		shutdown(probe_fd, SHUT_RDWR);
	if (listen_fd >= 0)
		shutdown(listen_fd, SHUT_RDWR);
	for (i = 0; i < MAX_CONNS; i++) {
		if (conns[i].a >= 0)
			shutdown(conns[i].a, SHUT_RDWR);
		if (conns[i].b >= 0)
			shutdown(conns[i].b, SHUT_RDWR);
	}
	pthread_mutex_unlock(&lock);
	if (have_thread) {
		pthread_join(agent_thread, NULL);
		have_thread = 0;
	}
	agent_state = 0;
}

JNIEXPORT jint JNICALL Java_com_fenbevel_p2ptunnel_Agent_startAgent(
		JNIEnv *env, jclass cls, jstring jid, jstring encryptKey,
		jstring authorizationCode, jint device, jshort mapport,
		jstring destiphost, jshort destport, jstring destirpseverip,
		jshort destirpseverport, jstring password)
{
	(void)cls; (void)encryptKey; (void)authorizationCode;
	(void)device; (void)password;
	pthread_mutex_lock(&ctl_lock);
	if (agent_state) {
		pthread_mutex_unlock(&ctl_lock);
		return -1;	/* already running */
	}
	stop_locked();	/* joins a thread that ended by itself */
	free(did);
	free(dest_host);
	free(ss_host);
	did = dup_string(env, jid);
	dest_host = dup_string(env, destiphost);
	ss_host = dup_string(env, destirpseverip);
	/* as CamerasManager.isDIDValid: not null, no space, 5 chars or more */
	valid_did = did != NULL && strchr(did, ' ') == NULL
			&& (*env)->GetStringLength(env, jid) >= 5;
	map_port = (unsigned short)mapport;
	dest_port = (unsigned short)destport;
	ss_port = (unsigned short)destirpseverport;
	stopping = 0;
	p2p_state = P2P_NOT_INIT;
	agent_state = 1;
	if (pthread_create(&agent_thread, NULL, agent_main, NULL) == 0)
		have_thread = 1;
	else
		agent_state = 0;
	pthread_mutex_unlock(&ctl_lock);
	return 0;
}

JNIEXPORT void JNICALL Java_com_fenbevel_p2ptunnel_Agent_stopAgent(
		JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	pthread_mutex_lock(&ctl_lock);
	stop_locked();
	pthread_mutex_unlock(&ctl_lock);
}

JNIEXPORT jint JNICALL Java_com_fenbevel_p2ptunnel_Agent_getAgentState(
		JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	return agent_state;
}

JNIEXPORT jint JNICALL Java_com_fenbevel_p2ptunnel_Agent_getP2PState(
		JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	return p2p_state;
}
