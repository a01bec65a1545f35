JDK := $(dir $(realpath $(shell which javac)))..
LOG := /usr/lib/$(shell gcc -dumpmachine)/android
export CGO_CFLAGS := -I$(JDK)/include -I$(JDK)/include/linux -I/usr/include/android -D__GOBIND_ANDROID__ -Wno-incompatible-pointer-types
export CGO_LDFLAGS := -L$(LOG) -Wl,-rpath,$(LOG)
RUN := java -cp build -Djava.library.path=build
.PHONY: build

build:
	go tool gobind -lang=go,java -javapkg=io.valnerex.crypto -outdir=build ./valnerex
	for f in build/src/gobind/*_android.[cg]*; do mv $$f $${f%_*}_jni.$${f##*.}; done
	go build -buildmode=c-shared -o build/libgojni.so ./build/src/gobind
	mvn -q dependency:copy -Dartifact=com.google.android:android:4.1.1.4 -DoutputDirectory=build
	javac -d build -cp build/*.jar `find src example build/java/go -name *.java`

test: build
	$(RUN) io.valnerex.crypto.valnerex.ValnerexTest

example: build
	$(RUN) Example
