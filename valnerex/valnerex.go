// Package valnerex is the crypto behind Valnerex.java.
package valnerex

import (
	"crypto/aes"
	"crypto/cipher"
	"crypto/ecdh"
	"crypto/ed25519"
	"crypto/hkdf"
	"crypto/hmac"
	"crypto/rand"
	"crypto/sha256"
	"encoding/base64"
	"encoding/binary"
	"encoding/json"
	"fmt"
	"maps"
	"slices"
	"sync"
	"time"
)

type m = map[string]any

// in has the fields read from JSON.
type in struct {
	ID, Prekey string
	N          uint64
	Prekeys    []in

	Pub, Priv, Sig, Eph, Ct []byte
}

type sess struct {
	in
	key, me []byte
	head    m
	dir     byte
	n       uint64
}

type list struct {
	Devices []string `json:"devices"`
	Version int64    `json:"version"`
	Expires int64    `json:"expires"`
	Sig     []byte   `json:"sig,omitempty"`
}

var (
	mu   sync.Mutex
	pre  = map[string][]byte{}
	ses  = map[int64]*sess{}
	last int64
)

// lock serializes a call and turns its panic into {"error"}.
func lock(s *string) func() {
	mu.Lock()
	return func() {
		if r := recover(); r != nil {
			*s = js(m{"error": fmt.Sprint(r)})
		}
		mu.Unlock()
	}
}

func need(ok bool, why string) {
	if !ok {
		panic(why)
	}
}

func must[T any](v T, err error) T { need(err == nil, fmt.Sprint(err)); return v }

func js(v any) string { return string(must(json.Marshal(v))) }

func parse[T any](s string) (v T) { must(0, json.Unmarshal([]byte(s), &v)); return }

func b64(s string) []byte { return must(base64.StdEncoding.DecodeString(s)) }

func rnd(n int) []byte { b := make([]byte, n); rand.Read(b); return b }

func key(p []byte) ed25519.PrivateKey {
	need(len(p) == 64 && string(ed25519.NewKeyFromSeed(p[:32])) == string(p), "bad key")
	return p
}

func own(identity string) ed25519.PrivateKey { return key(parse[in](identity).Priv) }

func who(k ed25519.PrivateKey) string { return js(m{"pub": k[32:], "priv": k}) }

func devID(pub []byte) string {
	need(len(pub) == 32, "bad key")
	return fmt.Sprintf("%x", sha256.Sum256(pub))[:16]
}

func xpub(b []byte) []byte { return must(ecdh.X25519().NewPrivateKey(b)).PublicKey().Bytes() }

func agree(priv, pub, opener, other []byte) []byte {
	s := must(must(ecdh.X25519().NewPrivateKey(priv)).ECDH(must(ecdh.X25519().NewPublicKey(pub))))
	return must(hkdf.Key(sha256.New, s, nil, string(opener)+string(other), 32))
}

func gcm(k []byte) cipher.AEAD { return must(cipher.NewGCM(must(aes.NewCipher(k)))) }

func NewIdentity() (s string) { defer lock(&s)(); return who(ed25519.NewKeyFromSeed(rnd(32))) }

func LoadIdentity(priv64B64 string) (s string) { defer lock(&s)(); return who(key(b64(priv64B64))) }

func DeviceIdFor(pubB64 string) (s string) {
	defer lock(&s)()
	return js(m{"deviceId": devID(b64(pubB64))})
}

func PeerInfo(peerJSON string) (s string) {
	defer lock(&s)()
	p := parse[in](peerJSON).Pub
	return js(m{"pub": p, "deviceId": devID(p)})
}

func NewAtRestKey() (s string) { defer lock(&s)(); return js(m{"key": rnd(32)}) }

func SealAtRest(keyB64, plaintext string) (s string) {
	defer lock(&s)()
	n := rnd(12)
	return js(m{"sealed": gcm(b64(keyB64)).Seal(n, n, []byte(plaintext), nil)})
}

func OpenAtRest(keyB64, sealedB64 string) (s string) {
	defer lock(&s)()
	b := b64(sealedB64)
	return js(m{"plaintext": string(must(gcm(b64(keyB64)).Open(nil, b[:12], b[12:], nil)))})
}

func MintPrekeys(identityJSON string, n int64) (s string) {
	defer lock(&s)()
	k, ps := own(identityJSON), []m{}
	for range n {
		x, id := rnd(32), fmt.Sprintf("%x", rnd(8))
		pre[id], x = x, xpub(x)
		ps = append(ps, m{"id": id, "pub": x, "sig": ed25519.Sign(k, x)})
	}
	return js(m{"pub": k[32:], "prekeys": ps})
}

func ExportPrekeys() (s string) { defer lock(&s)(); return js(m{"prekeys": pre}) }

func InstallPrekeys(prekeysJSON string) (s string) {
	defer lock(&s)()
	maps.Copy(pre, parse[struct{ Prekeys map[string][]byte }](prekeysJSON).Prekeys)
	return js(m{"count": len(pre)})
}

func DropPrekeys() (s string) { defer lock(&s)(); clear(pre); return js(m{"count": len(pre)}) }

func get(id int64) *sess { need(ses[id] != nil, "no session"); return ses[id] }

func add(s *sess) string { last++; ses[last] = s; return js(m{"id": last}) }

func (s *sess) use(id string) {
	i := slices.IndexFunc(s.Prekeys, func(p in) bool { return p.ID == id })
	need(i >= 0, "no prekey")
	e := rnd(32)
	s.head, s.key = m{"eph": xpub(e), "prekey": id}, agree(e, s.Prekeys[i].Pub, s.me, s.Pub)
}

// nonce is the direction byte, 3 zero bytes and n.
func nonce(dir byte, n uint64) []byte { return binary.BigEndian.AppendUint64([]byte{dir, 0, 0, 0}, n) }

func OpenSession(idJSON, bundleJSON, peerJSON string) (s string) {
	defer lock(&s)()
	o := parse[sess](bundleJSON)
	need(string(o.Pub) == string(parse[in](peerJSON).Pub), "bad bundle")
	for _, p := range o.Prekeys {
		need(ed25519.Verify(o.Pub, p.Pub, p.Sig), "bad signature")
	}
	o.me, o.dir = own(idJSON)[32:], 1
	o.use(o.Prekeys[0].ID)
	return add(&o)
}

func UsePeerPrekey(id int64, prekeyID string) (s string) {
	defer lock(&s)()
	get(id).use(prekeyID)
	return js(m{"id": id, "prekey": prekeyID})
}

func Encrypt(id int64, plaintext string) (s string) {
	defer lock(&s)()
	o := get(id)
	o.n++
	r := m{"pub": o.me, "n": o.n, "ct": gcm(o.key).Seal(nil, nonce(o.dir, o.n), []byte(plaintext), nil)}
	maps.Copy(r, o.head)
	return js(r)
}

func OpenInbound(bundleJSON, idJSON string) (s string) {
	defer lock(&s)()
	me, g := own(idJSON)[32:], parse[in](bundleJSON)
	x := pre[g.Prekey]
	delete(pre, g.Prekey)
	return add(&sess{me: me, key: agree(x, g.Eph, g.Pub, me)})
}

func Decrypt(id int64, bundleJSON string) (s string) {
	defer lock(&s)()
	o, g := get(id), parse[in](bundleJSON)
	return js(m{"plaintext": string(must(gcm(o.key).Open(nil, nonce(1-o.dir, g.N), g.Ct, nil)))})
}

func CloseSession(id int64) (s string) {
	defer lock(&s)()
	get(id)
	delete(ses, id)
	return js(m{"id": id})
}

func ReviseDeviceList(authorIdentJSON, tlJSON, changeJSON string) (s string) {
	defer lock(&s)()
	k, l, c := own(authorIdentJSON), parse[list](tlJSON), parse[struct{ Add, Remove []string }](changeJSON)
	l.Devices = slices.DeleteFunc(append(l.Devices, c.Add...), func(d string) bool { return slices.Contains(c.Remove, d) })
	l.Version, l.Expires = l.Version+1, time.Now().Unix()+30*24*3600
	l.Sig = ed25519.Sign(k, l.body())
	return js(l)
}

func RenewDeviceList(identityJSON, tlJSON string) string {
	return ReviseDeviceList(identityJSON, tlJSON, "{}")
}

func (l list) body() []byte { l.Sig = nil; return []byte(js(l)) }

func VerifyDeviceList(aliceIdentJSON, lJSON string) (s string) {
	defer lock(&s)()
	l := parse[list](lJSON)
	need(ed25519.Verify(parse[in](aliceIdentJSON).Pub, l.body(), l.Sig) && l.Expires > time.Now().Unix(), "bad list")
	return js(m{"devices": l.Devices, "version": l.Version})
}

func FetchAuth(identityJSON, emailB64, gaKeyB64 string) (s string) {
	defer lock(&s)()
	k, n, t := own(identityJSON), rnd(16), time.Now().Unix()
	d := binary.BigEndian.AppendUint64(slices.Concat(b64(emailB64), n), uint64(t))
	h := hmac.New(sha256.New, b64(gaKeyB64))
	h.Write(d)
	return js(m{"pub": k[32:], "nonce": n, "timestamp": t, "sig": ed25519.Sign(k, d), "mac": h.Sum(nil)})
}

func VerifyParams(publicKeyB64, nonce string, timestamp int64) (s string) {
	defer lock(&s)()
	need(len(b64(nonce)) == 16 && time.Since(time.Unix(timestamp, 0)).Abs() <= 5*time.Minute, "bad params")
	return js(m{"deviceId": devID(b64(publicKeyB64))})
}
